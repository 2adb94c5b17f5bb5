package ru.cyrera.vibeplayer.security

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.inject.Inject
import javax.inject.Singleton

/** The app's 4-digit password, kept only as a salted SHA-256 hash. */
@Singleton
class AuthManager @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE)

    fun isPasswordSet(): Boolean = prefs.contains(HASH)

    fun setPassword(pin: String) {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        prefs.edit().putString(SALT, encode(salt)).putString(HASH, hash(salt, pin)).apply()
    }

    fun verify(pin: String): Boolean {
        val salt = prefs.getString(SALT, null) ?: return false
        return MessageDigest.isEqual(hash(Base64.getDecoder().decode(salt), pin).toByteArray(), prefs.getString(HASH, "")!!.toByteArray())
    }

    /** False when [current] is wrong; the password then stays as it was. */
    fun changePassword(current: String, new: String): Boolean {
        if (!verify(current)) return false
        setPassword(new)
        return true
    }

    private fun hash(salt: ByteArray, pin: String) =
        encode(MessageDigest.getInstance("SHA-256").run { update(salt); digest(pin.toByteArray()) })

    private fun encode(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    private companion object {
        const val SALT = "salt"
        const val HASH = "hash"
    }
}
