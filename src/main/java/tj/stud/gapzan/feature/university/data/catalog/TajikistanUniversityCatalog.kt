/*
 * Supplies a fixed, in-memory catalog of universities as one shared list. The list is built once,
 * when the object is first accessed, and nothing is read from a network or file to fill it.
 */
package tj.stud.gapzan.feature.university.data.catalog

/**
 * As a Kotlin object there is exactly one catalog instance, so every caller sees the same list in
 * the same order.
 */
object TajikistanUniversityCatalog {
    /**
     * The 36 entries keep their declaration order, since listOf returns them as written. Every id
     * is distinct and begins with "tj-", so id can act as a lookup key. City cannot, because
     * several entries share one: two name Хорог and most name Душанбе. No entry passes a
     * description, so each takes the empty default from CatalogUniversity. The property is typed
     * as a read-only List, so callers cannot add or remove entries through it, and a new
     * university means a new line here.
     */
    val entries: List<CatalogUniversity> = listOf(
        CatalogUniversity("tj-tnu", "Таджикский национальный университет", "Душанбе"),
        CatalogUniversity("tj-ttu", "Таджикский технический университет им. акад. М.С. Осими", "Душанбе"),
        CatalogUniversity("tj-tau", "Таджикский аграрный университет", "Душанбе"),
        CatalogUniversity("tj-tgpu", "Таджикский государственный педагогический университет", "Душанбе"),
        CatalogUniversity("tj-tsmu", "Таджикский государственный медицинский университет", "Душанбе"),
        CatalogUniversity("tj-tsuubp", "Таджикский государственный университет права, бизнеса и политики", "Душанбе"),
        CatalogUniversity("tj-tsteu", "Таджикский государственный торгово-экономический университет", "Душанбе"),
        CatalogUniversity("tj-rtsu", "Российско-Таджикский (Славянский) университет", "Душанбе"),
        CatalogUniversity("tj-tut", "Технологический университет Таджикистана", "Душанбе"),
        CatalogUniversity("tj-tei", "Таджикский энергетический институт", "Душанбе"),
        CatalogUniversity("tj-tili", "Таджикский институт иностранных языков", "Душанбе"),
        CatalogUniversity("tj-tsica", "Таджикский государственный институт культуры и искусств", "Душанбе"),
        CatalogUniversity("tj-tifi", "Таджикский институт физической культуры", "Душанбе"),
        CatalogUniversity("tj-tips", "Таджикский институт предпринимательства и сервиса", "Душанбе"),
        CatalogUniversity("tj-titi", "Таджикский институт транспорта", "Душанбе"),
        CatalogUniversity("tj-tisa", "Таджикский институт строительства и архитектуры", "Душанбе"),
        CatalogUniversity("tj-tife", "Таджикский институт финансов и экономики", "Душанбе"),
        CatalogUniversity("tj-dpifi", "Душанбинский педагогический институт иностранных языков", "Душанбе"),
        CatalogUniversity("tj-tnii", "Таджикский национальный институт искусств и дизайна", "Душанбе"),
        CatalogUniversity("tj-tnc", "Таджикская национальная консерватория", "Душанбе"),
        CatalogUniversity("tj-agpt", "Академия государственного управления при Президенте РТ", "Душанбе"),
        CatalogUniversity("tj-tii", "Таджикский исламский институт", "Душанбе"),
        CatalogUniversity("tj-khgu", "Худжандский государственный университет им. Б. Гафурова", "Худжанд"),
        CatalogUniversity("tj-khpi", "Худжандский политехнический институт", "Худжанд"),
        CatalogUniversity("tj-khmi", "Худжандский медицинский колледж", "Худжанд"),
        CatalogUniversity("tj-ksu", "Кулябский государственный университет", "Куляб"),
        CatalogUniversity("tj-bsu", "Бохтарский государственный университет", "Бохтар"),
        CatalogUniversity("tj-gbau", "Горно-Бадахшанский государственный университет", "Хорог"),
        CatalogUniversity("tj-dsu", "Дангарасский государственный университет", "Дангара"),
        CatalogUniversity("tj-isu", "Исфаринский государственный университет", "Исфара"),
        CatalogUniversity("tj-tpi", "Политехнический институт г. Турсунзаде", "Турсунзаде"),
        CatalogUniversity("tj-pamir", "Памирский государственный университет", "Хорог"),
        CatalogUniversity("tj-rtu", "Регарский технологический университет", "Рогун"),
        CatalogUniversity("tj-vku", "Вахдатский колледж (филиал ТНУ)", "Вахдат"),
        CatalogUniversity("tj-kti", "Колледж технологий и инноваций", "Душанбе"),
        CatalogUniversity("tj-atgu", "Академия наук Республики Таджикистан", "Душанбе"),
    )
}
