/*
 * Plain holder that pairs one Chapter with one Task in a single object.
 */
package com.garveto.jinyong.activity.comic.entity;

public class ChapterAndTask {
  public Chapter chapter;
  public Task task;
}
