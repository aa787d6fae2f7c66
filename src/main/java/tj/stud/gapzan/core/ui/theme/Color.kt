package tj.stud.gapzan.core.ui.theme

import androidx.compose.ui.graphics.Color

/** Brand indigo: primary colour of the light scheme. */
val IndigoPrimary = Color(0xFF4F46E5)

/** Near-black indigo: background of the dark scheme and of the dark auth gradient. */
val IndigoDeep = Color(0xFF1E1B4B)

val VioletElectric = Color(0xFF7C3AED)

/** Light violet: primary colour of the dark scheme. */
val VioletGlow = Color(0xFFA78BFA)

val CyanAccent = Color(0xFF22D3EE)
