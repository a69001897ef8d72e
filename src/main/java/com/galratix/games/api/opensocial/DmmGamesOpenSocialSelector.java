/*
 * Maps each selector constant to its string form that starts with '@'; valueFrom accepts either
 * the constant name or that form, ignoring case, and returns SELF for null or unknown input.
 */
package com.galratix.games.api.opensocial;

/**
 * DMMGames OpenSocialAPI セレクタ
 *
 */
public enum DmmGamesOpenSocialSelector {

    /**
     * 自身
     */
    SELF("@self"),

    /**
     * 対象ユーザの友達
     */
    FRIENDS("@friends"),

    /**
     * すべて
     */
    ALL("@all");

    /**
     * 文字列表現
     */
    private final String stringValue;

    /**
     * コンストラクタ
     */
    private DmmGamesOpenSocialSelector(final String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * 指定された文字列からセレクタを取得する。 無効な文字列の場合は、{@link #SELF}を返す。
     *
     * @param stringValue
     *            文字列表現
     * @return セレクタ
     */
    public static DmmGamesOpenSocialSelector valueFrom(final String stringValue) {
        if (null == stringValue) {
            return SELF;
        }
        for (DmmGamesOpenSocialSelector selector : DmmGamesOpenSocialSelector
                .values()) {
            // Both forms match, so "friends" and "@FRIENDS" give FRIENDS, while "x" matches
            // nothing and falls through to SELF.
            if (selector.name().equalsIgnoreCase(stringValue)
                    || selector.stringValue.equalsIgnoreCase(stringValue)) {
                return selector;
            }
        }
        // 該当しない場合はSELFを返す。
        return SELF;
    }

    /**
     * 文字列表現を取得する。
     *
     * @return セレクタの文字列表現
     */
    public String getStringValue() {
        return stringValue;
    }
}
