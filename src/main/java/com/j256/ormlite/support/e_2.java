/*
 * Null-tolerant wrapper around another d_2 connection. Each call is forwarded unchanged, including
 * any SQLException the wrapped connection throws. When the wrapped connection is null, void
 * methods do nothing and the others return fixed defaults, so callers never need their own null
 * check.
 */
package com.j256.ormlite.support;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * Database connection that passes every call to a wrapped connection, or returns a default value when there is none.
 */
public class e_2 implements d_2 {

	/**
	 * May be null; it is final, so a wrapper stays either delegating or defaulting for its whole
	 * lifetime.
	 */
	private final d_2 c;

	/**
	 * A null argument is accepted and selects the default mode.
	 */
	public e_2(final d_2 c) {
		this.c = c;
	}

	@Override
	public void a() {
		// The void methods a, b, close, m and o all do nothing when no connection is wrapped.
		if (c != null) {
			c.a();
		}
	}

	@Override
	public void b(final Savepoint savepoint) throws SQLException {
		if (c != null) {
			c.b(savepoint);
		}
	}

	@Override
	public int c(final String statement, final Object[] args, final com.j256.ormlite.field.FieldType[] argFieldTypes)
			throws SQLException {
		// The int methods c, e, h and n return 0 without a wrapped connection, as do the long
		// methods d and j.
		if (c == null) {
			return 0;
		} else {
			return c.c(statement, args, argFieldTypes);
		}
	}

	@Override
	public void close() throws SQLException {
		if (c != null) {
			c.close();
		}
	}

	@Override
	public long d(final String statement, final Object[] args, final com.j256.ormlite.field.FieldType[] argFieldTypes)
			throws SQLException {
		if (c == null) {
			return 0;
		} else {
			return c.d(statement, args, argFieldTypes);
		}
	}

	@Override
	public int e(final String statement, final Object[] args, final com.j256.ormlite.field.FieldType[] argFieldTypes)
			throws SQLException {
		if (c == null) {
			return 0;
		} else {
			return c.e(statement, args, argFieldTypes);
		}
	}

	@Override
	public boolean f() throws SQLException {
		// The boolean methods f, k and q return false without a wrapped connection.
		if (c == null) {
			return false;
		} else {
			return c.f();
		}
	}

	@Override
	public Savepoint g(final String name) throws SQLException {
		// g and i return null without a wrapped connection, as does l.
		if (c == null) {
			return null;
		} else {
			return c.g(name);
		}
	}

	@Override
	public int h(final String statement, final int flags) throws SQLException {
		if (c == null) {
			return 0;
		} else {
			return c.h(statement, flags);
		}
	}

	@Override
	public b_2 i(final String statement, final StatementBuilder.StatementType type,
			final com.j256.ormlite.field.FieldType[] argFieldTypes, final int flags) throws SQLException {
		if (c == null) {
			return null;
		} else {
			return c.i(statement, type, argFieldTypes, flags);
		}
	}

	@Override
	public boolean isClosed() throws SQLException {
		// The only boolean that defaults to true: a missing connection reports itself as closed.
		if (c == null) {
			return true;
		} else {
			return c.isClosed();
		}
	}

	@Override
	public long j(final String statement) throws SQLException {
		if (c == null) {
			return 0;
		} else {
			return c.j(statement);
		}
	}

	@Override
	public boolean k(final String statement) throws SQLException {
		if (c == null) {
			return false;
		} else {
			return c.k(statement);
		}
	}

	@Override
	public <T> Object l(final String statement, final Object[] args,
			final com.j256.ormlite.field.FieldType[] argFieldTypes, final com.j256.ormlite.stmt.GenericRowMapper<T> preparedStmt,
			final ObjectCache objectCache) throws SQLException {
		if (c == null) {
			return null;
		} else {
			return c.l(statement, args, argFieldTypes, preparedStmt, objectCache);
		}
	}

	@Override
	public void m(final Savepoint savepoint) throws SQLException {
		if (c != null) {
			c.m(savepoint);
		}
	}

	@Override
	public int n(final String statement, final Object[] args, final com.j256.ormlite.field.FieldType[] argFieldTypes,
			final GeneratedKeyHolder holder) throws SQLException {
		if (c == null) {
			return 0;
		} else {
			return c.n(statement, args, argFieldTypes, holder);
		}
	}

	@Override
	public void o(final boolean autoCommit) throws SQLException {
		if (c != null) {
			c.o(autoCommit);
		}
	}

	@Override
	public boolean q() throws SQLException {
		if (c == null) {
			return false;
		} else {
			return c.q();
		}
	}
}
