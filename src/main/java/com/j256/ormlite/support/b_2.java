/*
 * Statement interface with cancel, close and column metadata through getColumnCount and
 * getColumnName, plus single-letter operations; c returns a g_2 results object, and every method
 * except a declares SQLException.
 */
package com.j256.ormlite.support;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.field.SqlType;

import java.sql.SQLException;

/**
 * Statement compiled by {@link d_2#i}.
 */
public interface b_2 {

	public void a();

	public void b(long value) throws SQLException;

	public g_2 c(ObjectCache objectCache) throws SQLException;

	public void cancel() throws SQLException;

	public void close() throws SQLException;

	public void d(int value) throws SQLException;

	public int e() throws SQLException;

	public int f() throws SQLException;

	public void g(int argNum, Object arg, SqlType fieldType) throws SQLException;

	public int getColumnCount() throws SQLException;

	public String getColumnName(int column) throws SQLException;
}
