/*
 * Declares a factory type with no members.
 */
package data

class RepositoryFactory
