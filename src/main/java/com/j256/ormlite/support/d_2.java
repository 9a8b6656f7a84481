/*
 * Connection interface whose methods take SQL statement strings, often with argument arrays and
 * matching FieldType arrays, and Savepoint objects; i returns a b_2 statement, and l takes a
 * GenericRowMapper and an ObjectCache. e_2 implements it by delegation.
 */
package com.j256.ormlite.support;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * Generic database connection interface.
 */
public interface d_2 {

	public static final int b = -1;

	/**
	 * A single Object created when the interface initializes; having no state, only its identity
	 * can be compared.
	 */
	public static final Object a_6 = new Object();

	public void a();

	public void b(Savepoint savepoint) throws SQLException;

	public int c(String statement, Object[] args, com.j256.ormlite.field.FieldType[] argFieldTypes) throws SQLException;

	public void close() throws SQLException;

	public long d(String statement, Object[] args, com.j256.ormlite.field.FieldType[] argFieldTypes) throws SQLException;

	public int e(String statement, Object[] args, com.j256.ormlite.field.FieldType[] argFieldTypes) throws SQLException;

	public boolean f() throws SQLException;

	public Savepoint g(String name) throws SQLException;

	public int h(String statement, int flags) throws SQLException;

	/**
	 * e_2 returns null here when it wraps no connection, so callers of that wrapper must handle a
	 * null statement.
	 */
	public b_2 i(String statement, StatementBuilder.StatementType type, com.j256.ormlite.field.FieldType[] argFieldTypes, int flags)
			throws SQLException;

	public boolean isClosed() throws SQLException;

	public long j(String statement) throws SQLException;

	public boolean k(String statement) throws SQLException;

	public <T> Object l(String statement, Object[] args, com.j256.ormlite.field.FieldType[] argFieldTypes,
			com.j256.ormlite.stmt.GenericRowMapper<T> preparedStmt, ObjectCache objectCache) throws SQLException;

	public void m(Savepoint savepoint) throws SQLException;

	public int n(String statement, Object[] args, com.j256.ormlite.field.FieldType[] argFieldTypes, GeneratedKeyHolder holder)
			throws SQLException;

	public void o(boolean autoCommit) throws SQLException;

	public boolean q() throws SQLException;
}
