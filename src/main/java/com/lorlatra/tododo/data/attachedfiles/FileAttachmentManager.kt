package com.lorlatra.tododo.data.attachedfiles

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.StatFs
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

/**
 * Handles operations with the files attached to TODO items.
 */
class FileAttachmentManager(
    private val context: Context
) {

    companion object {
        const val FILE_PROVIDER_NAME = "provider"
    }

    private val internalStorageDir: File = context.filesDir

    /**
     * Duplicates a [file] in the application's internal storage.
     * @param fileUri Uri of the file to be saved.
     * @param listId ID of the list this file is related to.
     * @return Saved file.
     * @throws NotEnoughSpaceException called when there is not enough free space to duplicate the file.
     */
    @Throws(NotEnoughSpaceException::class)
    fun copyFileToInternalStorage(fileUri: Uri, listId: Int): File? {

        // ensure we have space for the file
        if (!isEnoughSpaceAvailable(fileUri)) {
            throw NotEnoughSpaceException()
        }

        val contentResolver: ContentResolver = context.contentResolver
        // When the stream cannot be opened, null is returned before any directory is created.
        val inputStream: InputStream = contentResolver.openInputStream(fileUri) ?: return null
        val fileName = getFileName(fileUri)
        val uuid = UUID.randomUUID().toString()
        // Each copy gets its own random subdirectory under the list's directory, so two
        // attachments with the same display name never overwrite each other.
        val targetDir = File(internalStorageDir, "$listId/$uuid")

        if(!targetDir.exists()) {
            targetDir.mkdirs()
        }

        val outputFile = File(targetDir, fileName)

        inputStream.use { input ->
            FileOutputStream(outputFile).use { output -> input.copyTo(output) }
        }

        return outputFile
    }

    /**
     * Duplicates a [file] in the application's internal storage.
     * @param absolutePathOfFile Absolute path of the the file to be saved.
     * @param listId ID of the list this file is related to.
     * @return Saved file.
     * @throws NotEnoughSpaceException called when there is not enough free space to duplicate the file.
     */
    @Throws(NotEnoughSpaceException::class, FileNotFoundException::class)
    fun copyFileToInternalStorage(absolutePathOfFile: String, listId: Int): File? {

        // The path becomes a FileProvider content URI, so the size check, name lookup and stream
        // all go through the ContentResolver as for a picked URI.
        val fileUri = getUriFromAbsolutePath(absolutePathOfFile)

        // ensure we have space for the file
        if (!isEnoughSpaceAvailable(fileUri)) {
            throw NotEnoughSpaceException()
        }

        val contentResolver: ContentResolver = context.contentResolver
        val inputStream: InputStream = contentResolver.openInputStream(fileUri) ?: return null
        val fileName = getFileName(fileUri)
        val uuid = UUID.randomUUID().toString()
        val targetDir = File(internalStorageDir, "$listId/$uuid")

        if(!targetDir.exists()) {
            targetDir.mkdirs()
        }

        val outputFile = File(targetDir, fileName)

        inputStream.use { input ->
            FileOutputStream(outputFile).use { output -> input.copyTo(output) }
        }

        return outputFile
    }



    /**
     * Gets filename for the [fileUri].
     */
    private fun getFileName(fileUri: Uri): String {
        var result = "attached_file"
        context.contentResolver.query(fileUri, null, null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index != -1 && cursor.moveToFirst()) {
                // File(...).name keeps only the last path segment, so a display name with slashes
                // cannot point outside targetDir; "." and ".." are rejected for the same reason,
                // and the name falls back to "attached_file".
                val displayName = cursor.getString(index)?.let { File(it).name }
                if (!displayName.isNullOrEmpty() && displayName != "." && displayName != "..") {
                    result = displayName
                }
            }
        }
        return result
    }

    /**
     * Opens the [file].
     * @throws CannotOpenFileException called when application lacks any required apps to open it.
     */
    @Throws(CannotOpenFileException::class)
    fun openFile(filePath: String) {

        val file = File(filePath)
        // The authority is the package name plus ".provider"; getUriForFile throws
        // IllegalArgumentException if the file is outside the provider's configured paths.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.$FILE_PROVIDER_NAME",
            file
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, getMimeTypeFromUri(uri))
            // Without this grant the receiving app cannot read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Required because context may not be an Activity, and starting an activity from
            // outside one needs a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The platform exception is replaced so callers handle a single domain type.
            throw CannotOpenFileException()
        }
    }

    /**
     * Returns an appropriate mime type for the uri using [context]'s ContentResolver.
     */
    private fun getMimeTypeFromUri(uri: Uri): String {
        // Used when the resolver reports no type, so the viewer intent always carries a MIME type.
        return context.contentResolver.getType(uri) ?: "application/octet-stream"
    }

    /**
     * Returns an appropriate mime type for the [file].
     */
    private fun getMimeTypeFromFile(file: File): String {
        val extension = file.extension
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: "application/octet-stream"
    }

    /**
     * Deletes a file from the application's internal storage together with its parent directory.
     *
     * @param filePath The file to delete.
     *
     * @return true if the file existed, false otherwise.
     */
    fun deleteFileFromInternalStorage(filePath: String): Boolean {

        val file = File(filePath)

        return if (file.exists()) {
            val parent = file.parentFile
            if (parent != null && parent.isDirectory) {
                // Removing the parent deletes the per-copy UUID directory created by
                // copyFileToInternalStorage, so no empty directory is left behind.
                parent.deleteRecursively()
            } else {
                file.delete()
            }
            // True means the file existed beforehand; the results of delete and deleteRecursively
            // are not checked.
            true
        } else {
            false
        }
    }

    /**
     * Deletes all attached files related to [listId] from the application's internal storage.
     */
    fun deleteAllAttachedFilesOfList(listId: Int) {
        val targetDir = File(internalStorageDir, "$listId")
        if(targetDir.exists() && targetDir.isDirectory) {
            // Deleting the listId directory removes every UUID subdirectory and file attached to
            // that list.
            targetDir.deleteRecursively()
        }
    }

    /**
     * Checks if the internal storage has enough free space for the file.
     * @param fileUri The file that will be saved
     */
    private fun isEnoughSpaceAvailable(fileUri: Uri): Boolean {

        val availableSpace = StatFs(internalStorageDir.absolutePath).availableBytes

        var fileSize = 0L
        context.contentResolver.query(fileUri, null, null, null, null)?.use { cursor ->
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex != -1) {
                cursor.moveToFirst()
                fileSize = cursor.getLong(sizeIndex)
            }
        }

        // When the provider reports no SIZE column, fileSize stays 0 and the check passes.
        return availableSpace >= fileSize
    }

    /**
     * Saves a [file] to external directory.
     * @param targetDirectoryUri Uri of the directory where the [file] should be saved.
     * @param absolutePathOfFile Absolute path of the file that should be saved.
     * @throws CannotSaveFileException When [file] cannot be saved to target directory.
     */
    @Throws(CannotSaveFileException::class)
    fun saveFileToExternalDir(targetDirectoryUri: Uri, absolutePathOfFile: String) {

        val targetDir = DocumentFile.fromTreeUri(context, targetDirectoryUri)
        val fileToSave = File(absolutePathOfFile)

        if(targetDir == null || !targetDir.canWrite()) {
            throw CannotSaveFileException()
        }

        val newFile = targetDir.createFile(getMimeTypeFromFile(fileToSave), fileToSave.name)

        val copyOperationResult = newFile?.let { documentFile ->
            context.contentResolver.openOutputStream(documentFile.uri)?.use { output ->
                FileInputStream(fileToSave).use { input -> input.copyTo(output) }
            }
        }

        // Null means createFile returned no document or openOutputStream returned no stream.
        if(copyOperationResult == null) {
            throw CannotSaveFileException()
        }

    }

    /**
     * Converts the [absolutePath] to Uri.
     */
    private fun getUriFromAbsolutePath(absolutePath: String): Uri {
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.$FILE_PROVIDER_NAME",
            File(absolutePath)
        )
    }
}
