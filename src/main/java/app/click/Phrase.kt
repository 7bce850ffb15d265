/*
 * Token with empty label and value, plus separate history and suggestion lists.
 */
package app.click

class Phrase: Token("", "") {
    val history = ArrayList<Any>()
    val suggestions = ArrayList<Any>()
}
