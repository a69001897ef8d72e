package com.zaltavik;

/**
 * 単引数を持つ関数Interface
 *
 * @param <T> function argument
 **/
interface SingleArgFunction<T> {
    /**
     * 定義
     *
     * @param t the function argument
     */
    void apply(T t);
}
