/*
 * Read interface over query results: getters for primitive and String values by column index,
 * column names and count, cursor movement through next and previous, and close. Every method
 * except a and h declares SQLException.
 */
package com.j256.ormlite.support;

import com.j256.ormlite.dao.ObjectCache;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Generic database results interface.
 */
public interface g_2 {

	public void a();

	public boolean b() throws SQLException;

	public byte c(int columnIndex) throws SQLException;

	public void close() throws SQLException;

	public boolean d(int columnIndex) throws SQLException;

	public boolean e(int columnIndex) throws SQLException;

	public Timestamp f(int columnIndex) throws SQLException;

	public boolean g() throws SQLException;

	public int getColumnCount() throws SQLException;

	public String[] getColumnNames() throws SQLException;

	/**
	 * Each typed getter takes a column index; which index base applies is left to the
	 * implementation.
	 */
	public double getDouble(int columnIndex) throws SQLException;

	public float getFloat(int columnIndex) throws SQLException;

	public int getInt(int columnIndex) throws SQLException;

	public long getLong(int columnIndex) throws SQLException;

	public short getShort(int columnIndex) throws SQLException;

	public String getString(int columnIndex) throws SQLException;

	public ObjectCache h();

	public boolean i(int columnIndex) throws SQLException;

	public int j(String columnName) throws SQLException;

	public boolean k(int columnIndex) throws SQLException;

	public BigDecimal l(int columnIndex) throws SQLException;

	public byte[] m(int columnIndex) throws SQLException;

	public char n(int columnIndex) throws SQLException;

	/**
	 * next and previous each report success as a boolean.
	 */
	public boolean next() throws SQLException;

	public InputStream o(int columnIndex) throws SQLException;

	public boolean previous() throws SQLException;
}
