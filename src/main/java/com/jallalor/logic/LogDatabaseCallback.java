package com.jallalor.logic;

/** What LogDatabase tells its listeners; it tells them nothing yet. */
public interface LogDatabaseCallback {
}
