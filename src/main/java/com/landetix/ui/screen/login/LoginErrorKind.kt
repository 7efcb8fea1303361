package com.landetix.ui.screen.login

/**
 * Reason a sign-in failed.
 */
enum class LoginErrorKind { GENERIC, DEVICE, BRANCH, AUTH, NETWORK }
