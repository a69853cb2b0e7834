/*
 * Declares the marker type that every ad placement implements, and the two sound-row actions.
 */
package ads

interface AdUnit

enum class SoundAction { STOP, SET }
