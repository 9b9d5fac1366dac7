package com.zenlavex.homemate.filter;

/**
 * 过滤条件
 */
public interface Filter<T> {

    /**
     * @return true：保留，false：过滤掉
     */
    boolean accept(T t);
}
