package com.jallalor.logic;

/** The filtering self-test under the name the service's health check gives it. */
class FilteringStateTask extends FilteringServersTask {
}
