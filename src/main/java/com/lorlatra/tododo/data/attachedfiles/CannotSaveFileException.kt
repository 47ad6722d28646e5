package com.lorlatra.tododo.data.attachedfiles

/**
 * This exception is thrown when the file cannot be saved to an external directory.
 * Typically occurs during [FileAttachmentManager.saveFileToExternalDir].
 */
class CannotSaveFileException : Throwable()
