package tj.stud.gapzan.feature.university.data.catalog

/** Вуз из встроенного каталога Таджикистана. */
data class CatalogUniversity(
    val id: String,
    val name: String,
    val city: String,
    val description: String = "",
)
