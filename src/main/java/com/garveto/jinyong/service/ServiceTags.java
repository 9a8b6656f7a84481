/*
 * An empty final class in this package, declaring no members.
 */
package com.garveto.jinyong.service;

public final class ServiceTags {
}
