package com.garveto.jinyong.dao;

import java.io.Serializable;

/**
 * Base of the rows kept in the app's SQLite tables; _id is the table's autoincrement primary key.
 * Serializable so that subclasses such as BookComment and EventComment can travel as Intent
 * extras.
 */
public class BaseDao implements Serializable {

    public int _id;
}
