package com.galratix.games.android.util.store;

public final class R
{
	private R(){}
}
