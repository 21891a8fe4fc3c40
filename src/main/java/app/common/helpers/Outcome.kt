package app.common.helpers

// Result of AppUtils.checkListCount: Hold keeps the stored list, NoError lets the new one in.
sealed class Outcome

object NoError : Outcome()
