package base

/** What every repository is, so that one view model factory can hold any of them. */
abstract class BaseRepository
