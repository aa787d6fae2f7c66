/*
 * Sort order stored by Query; Query.Direction maps onto these two values.
 */
package tj.stud.gapzan.core.data.firestore

enum class QueryDirection { ASCENDING, DESCENDING }
