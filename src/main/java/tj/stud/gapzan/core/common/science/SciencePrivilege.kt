/*
 * Lists science titles with the minimum rating each one requires, in ascending order of threshold.
 */
package tj.stud.gapzan.core.common.science

enum class SciencePrivilege(val minRating: Double) {
    CANDIDATE_OF_SCIENCES(0.05),
    DOCTOR_OF_SCIENCES(0.12),
    ASSOCIATE_PROFESSOR(0.22),
    PROFESSOR(0.50),
    HONORARY_PROFESSOR(1.00),
    HONORED_SCIENTIST(1.50),
    STATE_PRIZE_LAUREATE(2.00),
    CORRESPONDING_MEMBER(2.50),
    ACADEMICIAN(3.00),
    NOBEL_LAUREATE(5.00),
    ;

    companion object {
        /**
         * Returns the highest threshold not above the rating, so 0.3 gives ASSOCIATE_PROFESSOR,
         * and anything below 0.05 gives null.
         */
        fun fromRating(rating: Double): SciencePrivilege? =
            entries.filter { rating >= it.minRating }.maxByOrNull { it.minRating }
    }
}
