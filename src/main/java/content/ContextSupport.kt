package content

import android.content.Context
import androidx.core.content.ContextCompat

object ContextSupport {
    fun checkSelfPermission(context: Context, permission: String) = ContextCompat.checkSelfPermission(context, permission)
}
