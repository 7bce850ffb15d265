/*
 * Token whose label and value are both null from construction.
 */
package app.click

class EmptyToken protected constructor() : Token(null, null)
