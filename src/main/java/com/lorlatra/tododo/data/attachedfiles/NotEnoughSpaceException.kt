package com.lorlatra.tododo.data.attachedfiles

/**
 * This exception is thrown when the app tries to duplicate a file to internal storage,
 * but the available space is smaller than that file size.
 * Typically occurs during [FileAttachmentManager.copyFileToInternalStorage] when available free space
 * is smaller than the file.
 */
class NotEnoughSpaceException : Throwable()
