/*
 * Holds a context for notification permission work and declares no members.
 */
package permissions

import android.content.Context

class NotificationPermission(val context: Context)
