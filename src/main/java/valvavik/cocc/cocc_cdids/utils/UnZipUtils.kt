package valvavik.cocc.cocc_cdids.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Unpacking of the downloaded local metro-map package (an H5 page set) and removal of old ones.
 */
object UnZipUtils {

    /** The page the local map opens (MapLocalFragment loads `<path>/index.html`). */
    private const val INDEX_PAGE = "index.html"

    /**
     * Unpacks the zip at [zipPath] into a folder beside it named after it without extension
     * (`…/2.3.2.zip` → `…/2.3.2/`), replacing that folder only once the whole archive has been
     * read. Returns the folder inside it that holds index.html (e.g. `…/2.3.2/cdMetroMap`), or
     * null when the archive is missing, damaged or incomplete, or holds no index.html. The zip is
     * kept.
     */
    fun unZipFile(zipPath: String): String? {
        val zip = File(zipPath)
        val parent = zip.absoluteFile.parentFile ?: return null
        if (!zip.isFile) return null
        val target = File(parent, zip.name.substringBeforeLast('.'))
        val work = File(parent, target.name + ".unzipping")
        deleteFile(work)
        try {
            val root = work.canonicalPath + File.separator
            // ZipFile reads the central directory at the end first, so a cut-off download fails
            ZipFile(zip).use { archive ->
                for (entry in archive.entries()) {
                    val out = File(work, entry.name)
                    // entries may not leave the folder ("../")
                    if (!out.canonicalPath.startsWith(root)) throw IOException("entry outside the folder: ${entry.name}")
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        archive.getInputStream(entry).use { input -> FileOutputStream(out).use { input.copyTo(it) } }
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            deleteFile(work)
            return null
        }
        deleteFile(target)
        if (!work.renameTo(target)) {
            deleteFile(work)
            return null
        }
        return findIndexFolder(target)?.absolutePath
    }

    /** Deletes [file], and everything in it when it is a folder; true when nothing is left. */
    fun deleteFile(file: File): Boolean = file.deleteRecursively()

    /** The shallowest folder under [dir] (dir included) holding index.html. */
    private fun findIndexFolder(dir: File): File? {
        var level = listOf(dir)
        while (level.isNotEmpty()) {
            level.firstOrNull { File(it, INDEX_PAGE).isFile }?.let { return it }
            level = level.flatMap { it.listFiles()?.filter(File::isDirectory)?.sortedBy(File::getName) ?: emptyList() }
        }
        return null
    }
}
