package com.garveto.jinyong.v3.base;

/**
 * The name the older contracts, models and repositories use for ResultCallback. It is a
 * ResultCallback, so it can be handed on to the repositories that take one.
 */
public interface ResultCallBack<T> extends ResultCallback<T> {
}
