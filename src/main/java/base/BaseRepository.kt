/*
 * Common supertype for repositories; the factory argument of viewModelOf returns one.
 */
package base

abstract class BaseRepository
