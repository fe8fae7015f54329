/*
 * Opens a file output stream on whatever File the Ref.ObjectRef currently holds in its element
 * slot.
 */
package com.welratix.mingqu.tool.download

import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

internal fun openLegacyOutputStream(legacyFile: Ref.ObjectRef<File>): FileOutputStream = legacyFile.element.outputStream()
