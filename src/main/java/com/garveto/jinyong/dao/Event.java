package com.garveto.jinyong.dao;

/**
 * A row of the Event table, passed whole as the "event" extra.
 */
public class Event extends BaseDao {
}
