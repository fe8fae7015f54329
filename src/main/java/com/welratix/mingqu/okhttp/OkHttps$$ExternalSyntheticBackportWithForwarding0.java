/*
 * Declares an empty final class in the okhttp package, with no members.
 */
package com.welratix.mingqu.okhttp;

public final class OkHttps$$ExternalSyntheticBackportWithForwarding0 {
}
