package tj.stud.gapzan.feature.reels.domain.cohost

/**
 * Режимы мульти-стрима.
 *
 * - [DUO]: до 2 участников.
 * - [DUEL]: до 2 участников, хост против гостя.
 * - [SQUAD]: до 4 участников.
 * - [PARTY]: до 8 участников.
 * - [CONFERENCE]: до 8 участников.
 */
enum class CoHostLayoutMode(val maxParticipants: Int) {
    /**
     * DUO and DUEL share the same cap of two; only the enum constant tells them apart.
     */
    DUO(2),
    DUEL(2),
    SQUAD(4),
    PARTY(8),
    CONFERENCE(8),
}
