/*
 * Distinct view-type codes for user, footer and empty rows, private to this file.
 */
package com.welratix.mingqu.adapter.live

private const val VIEW_TYPE_USER = 1

private const val VIEW_TYPE_FOOTER = 2

private const val VIEW_TYPE_EMPTY = 3
