package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * One bookmark of a book in the bookmark list; the list is sent on as the "bs" extra, so this is
 * Serializable.
 */
public class BookmarkEntity implements Serializable {
}
