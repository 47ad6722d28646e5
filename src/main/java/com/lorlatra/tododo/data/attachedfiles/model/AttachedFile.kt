/*
 * Plain value pairing a file's absolute path and name with a deleted flag.
 */
package com.lorlatra.tododo.data.attachedfiles.model

data class AttachedFile(
    val absolutePath: String,
    val name: String,
    val deleted: Boolean = false
)
