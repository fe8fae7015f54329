/*
 * Downloads a material over HTTP into a folder, unpacks it when it is a zip, and returns the
 * package file along with an optional license file found next to it. prepare runs the whole flow.
 * destination names the download from the sanitized id plus the URL's extension, and download
 * streams it with a size cap and progress callbacks. unzipAndFindPackage then extracts it into a
 * directory named after the id and picks the first file with an accepted extension, and
 * findLicenseFile looks for "<id>.lic" nearby. readText is a separate capped fetch of a UTF-8 text
 * list.
 */
package com.welratix.mingqu.tool.video

import android.os.SystemClock
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.ZipInputStream

object MeisheMaterialFileStore {
    /**
     * Only the extension of the URL's last path segment survives, filtered to letters and digits
     * and cut to 32 characters, then attached to the sanitized id. Example: id "a b" and url
     * ".../pkg.video-fx?x=1" give "a_b.videofx".
     */
    fun destination(folder: File, materialId: String, url: String): File {
        val rawName = url.substringAfterLast('/').substringBefore('?').ifBlank { safeMaterialId(materialId) }
        // Taking File.name drops any leftover path separators, and "." or ".." becomes empty so
        // the id is used instead.
        val name = File(rawName).name.takeIf { it != "." && it != ".." }.orEmpty().ifBlank { safeMaterialId(materialId) }
        val suffix = name.substringAfterLast('.', "").replace(Regex("[^A-Za-z0-9]"), "").take(32)
        val safeId = safeMaterialId(materialId)
        return File(folder, if (suffix.isBlank()) safeId else "$safeId.$suffix")
    }

    /**
     * The directory depends only on the sanitized id, so preparing the same id again targets the
     * same directory, which unzipAndFindPackage wipes first.
     */
    fun extractionDirectory(folder: File, materialId: String): File = File(folder, safeMaterialId(materialId))

    @Throws(IOException::class)
    fun readText(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 15_000
        connection.requestMethod = "GET"
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("material list http=$code")
            // The 2 MiB cap is checked against the declared length and again while counting bytes,
            // because the declared length is -1 when the server does not send one.
            val limit = 2L * 1024L * 1024L
            if (connection.contentLengthLong > limit) throw IOException("material list too large")
            return connection.inputStream.use { input ->
                val buffer = ByteArrayOutputStream()
                val data = ByteArray(8 * 1024)
                var total = 0L
                while (true) {
                    val read = input.read(data)
                    if (read == -1) break
                    if (read == 0) continue
                    total += read
                    if (total > limit) throw IOException("material list too large")
                    buffer.write(data, 0, read)
                }
                buffer.toString(Charsets.UTF_8.name())
            }
        } finally {
            connection.disconnect()
        }
    }

    @Throws(IOException::class)
    fun download(url: String, destination: File, onProgress: (Int) -> Unit): File {
        destination.parentFile?.mkdirs()
        // An existing file is removed first, so a failed download cannot leave old content under
        // the new name.
        if (destination.exists() && !destination.delete()) throw IOException("cannot clear old material")
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.requestMethod = "GET"
        connection.instanceFollowRedirects = true
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("material http=$code")
            val limit = 200L * 1024L * 1024L
            val expected = connection.contentLengthLong
            if (expected > limit) throw IOException("material too large")
            // When the length is unknown (-1), the divisor becomes 1, so division never fails.
            // Example: expected 1000 with 500 read reports 50.
            val denominator = expected.coerceAtLeast(1L)
            var total = 0L
            var lastProgress = 0L
            connection.inputStream.use { input ->
                destination.outputStream().use { output ->
                    val buffer = ByteArray(8 * 1024)
                    while (true) {
                        val count = input.read(buffer)
                        if (count == -1) break
                        if (count == 0) continue
                        total += count.toLong()
                        if (total > limit) throw IOException("material too large")
                        output.write(buffer, 0, count)
                        val now = SystemClock.elapsedRealtime()
                        // Reports are throttled to one per 150 ms and clamped to 0..99, so this
                        // method never reports 100.
                        if (now - lastProgress >= 150L) {
                            lastProgress = now
                            onProgress(((total * 100L) / denominator).toInt().coerceIn(0, 99))
                        }
                    }
                }
            }
            if (total <= 0L) throw IOException("empty material")
            // The completeness check only applies when the server declared a length.
            if (expected > 0L && total != expected) throw IOException("incomplete material expected=$expected actual=$total")
            return destination
        } catch (throwable: Throwable) {
            destination.delete()
            throw throwable
        } finally {
            connection.disconnect()
        }
    }

    @Throws(IOException::class)
    fun unzipAndFindPackage(
        zip: File,
        target: File,
        validExtensions: Set<String>,
        missingMessage: String,
    ): File {
        if (target.exists() && !target.deleteRecursively()) throw IOException("cannot clear material extraction")
        // mkdirs returning false is accepted when the directory already exists.
        if (!target.mkdirs() && !target.isDirectory) throw IOException("cannot create material extraction")
        // The trailing separator keeps a sibling path such as "<target>2" from passing the prefix
        // check below.
        val root = target.canonicalPath + File.separator
        var unzipped = 0L
        var entries = 0
        ZipInputStream(zip.inputStream().buffered()).use { stream ->
            while (true) {
                val entry = stream.nextEntry ?: break
                entries += 1
                // At most 5000 entries are accepted, while the 400 MiB limit below counts bytes
                // across all entries combined.
                if (entries > 5000) throw IOException("too many zip entries")
                val out = File(target, entry.name).canonicalFile
                // Reject entries that resolve outside the extraction directory
                if (!out.path.startsWith(root)) throw IOException("invalid zip entry")
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            val count = stream.read(buffer)
                            if (count == -1) break
                            if (count == 0) continue
                            unzipped += count.toLong()
                            if (unzipped > 400L * 1024L * 1024L) throw IOException("unzipped material too large")
                            output.write(buffer, 0, count)
                        }
                    }
                }
                stream.closeEntry()
            }
        }
        // This is the first match in top-down walk order. Extensions are lowercased, so
        // validExtensions must hold lowercase values. A missing package throws
        // IllegalStateException, not IOException.
        return target.walkTopDown()
            .firstOrNull { it.isFile && it.extension.lowercase(Locale.ROOT) in validExtensions }
            ?: error(missingMessage)
    }

    @Throws(IOException::class)
    fun prepare(
        folder: File,
        materialId: String,
        downloadUrl: String,
        validExtensions: Set<String>,
        missingMessage: String,
        onProgress: (Int) -> Unit,
    ): PreparedMaterial {
        val downloaded = download(downloadUrl, destination(folder, materialId, downloadUrl), onProgress)
        // Only a ".zip" extension, in any letter case, triggers extraction; any other file is used
        // as the package directly.
        val packageFile = if (downloaded.extension.equals("zip", ignoreCase = true)) {
            unzipAndFindPackage(downloaded, extractionDirectory(folder, materialId), validExtensions, missingMessage)
        } else downloaded
        return PreparedMaterial(packageFile, findLicenseFile(packageFile, materialId))
    }

    /**
     * Checks the package's own directory and its next three ancestors. The name uses the raw
     * materialId, not the sanitized one.
     */
    private fun findLicenseFile(packageFile: File, materialId: String): File? {
        var parent = packageFile.parentFile
        repeat(4) {
            val candidate = parent?.let { File(it, "$materialId.lic") }
            if (candidate != null && candidate.isFile) return candidate
            parent = parent?.parentFile
        }
        return null
    }

    /**
     * Every character outside letters, digits, '.', '_' and '-' becomes '_', and a blank result
     * becomes "material".
     */
    private fun safeMaterialId(materialId: String): String =
        materialId.replace(Regex("[^A-Za-z0-9._-]"), "_").ifBlank { "material" }

    /**
     * licenseFile is null when no "<id>.lic" file was found within the searched directories.
     */
    data class PreparedMaterial(val packageFile: File, val licenseFile: File?)
}
