package com.lorlatra.tododo.data.attachedfiles

/**
 * This exception is thrown when no application is available to open a file.
 * Typically occurs during [FileAttachmentManager.openFile].
 */
class CannotOpenFileException : Throwable()
