/*
 * Renders a column with one row per attached file that is not marked deleted. Each row shows a
 * file icon, the name on a single line, and save and delete buttons, and tapping the row opens the
 * file. Every action is passed to the caller as the file's absolute path, so the composable keeps
 * no state of its own and the caller decides what each action does. All icons share one tint, read
 * from the theme's colorControlNormal attribute through the Android Context.
 */
package com.lorlatra.tododo.ui.addedittask.attachedfiles.compose

import android.content.Context
import android.util.TypedValue
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.attachedfiles.model.AttachedFile
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.compose.LocalSpacing

/**
 * The modifier applies to the outer column only; each row builds its own fresh Modifier.
 */
@Composable
fun AttachedFileSection(
    modifier: Modifier = Modifier,
    attachedFiles: List<AttachedFile>,
    onOpenFileClick: (absolutePath: String) -> Unit,
    onDeleteFileClick: (absolutePath: String) -> Unit,
    onSaveFileClick: (absolutePath: String) -> Unit
) {
    val spacing = LocalSpacing.current
    val context = LocalContext.current
    // This is not wrapped in remember, so the theme lookup runs again on every recomposition; the
    // one Color it returns tints all three icons in every row.
    val colorControlNormal = context.getColorControlNormal()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = spacing.half),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {

        // Deleted entries stay in the list but are skipped here. An empty or all-deleted list
        // therefore draws an empty column that still keeps its top padding.
        attachedFiles.forEach { attachedFile ->
            if (attachedFile.deleted.not()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenFileClick(attachedFile.absolutePath) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_attach_file_bold),
                        contentDescription = null,
                        modifier = Modifier.padding(start = spacing.half),
                        tint = colorControlNormal
                    )
                    Spacer(modifier = Modifier.width(spacing.half))
                    // weight(1f) gives the name whatever width is left after the icon, the spacer
                    // and the two buttons. A long name is cut with an ellipsis on one line instead
                    // of pushing the buttons off the row.
                    Text(
                        text = attachedFile.name,
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.body2
                    )
                    IconButton(onClick = { onSaveFileClick(attachedFile.absolutePath) }) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_download_outline),
                            contentDescription = "Save file",
                            tint = colorControlNormal
                        )
                    }
                    IconButton(onClick = { onDeleteFileClick(attachedFile.absolutePath) }) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = "Delete file",
                            tint = colorControlNormal
                        )
                    }
                }
            }
        }
    }
}

private fun Context.getColorControlNormal(): Color {
    val typedValue = TypedValue()
    // Passing true resolves references, so typedValue.resourceId points at the colour resource
    // that the attribute names in the current theme.
    theme.resolveAttribute(androidx.appcompat.R.attr.colorControlNormal, typedValue, true)

    // Reads that resource through the Context, so a theme-specific colour is returned.
    val color = ContextCompat.getColor(this, typedValue.resourceId)
    return Color(color)
}

@Preview(showBackground = true)
@Composable
private fun AttachedFileSectionPreview() {
    // The long second name shows the one-line ellipsis in the preview.
    val attachedFiles = remember {
        listOf(
            AttachedFile("", "File 1.jpg"),
            AttachedFile("", "Long Long Long Long Long Long Long Long Long File 2.pdf"),
            AttachedFile("", "File 3.xyz"),
        )
    }

    // AppTheme wraps the section so MaterialTheme typography and LocalSpacing resolve as they do
    // in the app.
    AppTheme {
        AttachedFileSection(
            attachedFiles = attachedFiles,
            onOpenFileClick = { },
            onDeleteFileClick = { },
            onSaveFileClick = { }
        )
    }
}
