package com.jallalor.logic.filters;

/** The service's filter engine; the service holds a field for it and calls nothing on it yet. */
public class FilterEngine {
}
