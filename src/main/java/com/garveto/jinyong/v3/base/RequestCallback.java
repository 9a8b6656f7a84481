package com.garveto.jinyong.v3.base;

/**
 * The name the player's model and presenter use for ResultCallback. It is a ResultCallback, so it
 * can be handed on to BookRepository.
 */
public interface RequestCallback<T> extends ResultCallback<T> {
}
