/*
 * Unit tests for the shared helpers, with no Android runtime. They cover how throwables map to
 * AppException and when they count as connectivity problems, and the AppResult callbacks. They
 * also cover the science rating and post rules, hashtag handling, and building invite links. Each
 * test calls the helpers directly and checks fixed inputs against expected outputs, so these
 * assertions are the clearest statement of each helper's edge cases.
 */
package tj.stud.gapzan.core.common

import java.io.IOException
import java.net.ConnectException
import java.net.URLDecoder
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import javax.net.ssl.SSLException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import tj.stud.gapzan.core.common.invite.GapZanInviteLink
import tj.stud.gapzan.core.common.network.isConnectivityProblem
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.getOrNull
import tj.stud.gapzan.core.common.result.onError
import tj.stud.gapzan.core.common.result.onSuccess
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.common.science.SciencePostClassifier
import tj.stud.gapzan.core.common.science.SciencePrivilege
import tj.stud.gapzan.core.common.science.ScienceRatingCalculator
import tj.stud.gapzan.core.common.text.HashtagUtils

class CoreCommonRulesTest {

    @Test
    fun throwablesMapToNetworkOnlyWhenTheCauseChainIsAConnectivityProblem() {
        // The connectivity cause is found one level down the cause chain, not on the outer
        // exception.
        assertTrue(RuntimeException("wrapped", UnknownHostException("api")).toAppException() is AppException.Network)
        // An IOException with a failed-connect message counts as a connectivity problem even
        // without a cause.
        assertTrue(IOException("Failed to connect to /10.0.0.1:443").isConnectivityProblem())
        // An SSL failure is a connectivity problem only through its own cause.
        assertFalse(SSLException("handshake").isConnectivityProblem())
        assertTrue(SSLException("handshake", ConnectException("refused")).isConnectivityProblem())

        val plain = IllegalStateException("Boom").toAppException()
        // The expected value reuses the wrapped throwable from the result, so the equality
        // compares the message and the same throwable instance.
        assertEquals(AppException.Unknown("Boom", plain.let { (it as AppException.Unknown).throwable }), plain)
        // An exception with no message takes the fallback text passed in.
        assertEquals("fallback", IllegalStateException().toAppException("fallback").message)
    }

    @Test
    fun appResultCallbacksRunOnlyForTheirBranch() {
        val success: AppResult<String> = AppResult.Success("x")
        val error: AppResult<String> = AppResult.Error(AppException.Network())
        var seen = ""
        // onSuccess returns its receiver, so chaining onError afterwards still yields the same
        // instance.
        assertSame(success, success.onSuccess { seen += it }.onError { seen += "e" })
        error.onSuccess { seen += it }.onError { seen += it.message }
        // Only the success branch adds "x" and only the error branch adds its message, giving "x"
        // followed by "Network error".
        assertEquals("xNetwork error", seen)
        assertEquals("x", success.getOrNull())
        assertNull(error.getOrNull())
    }

    @Test
    fun scienceRatingCreditsOnlyNewMilestonesAndPicksTheHighestTier() {
        assertEquals(2, ScienceRatingCalculator.reelMilestoneUnits(3_200_000, 1_100_000))
        // A negative count credits nothing.
        assertEquals(0, ScienceRatingCalculator.reelMilestoneUnits(-5, 900_000))
        assertEquals(3, ScienceRatingCalculator.postMilestoneUnits(1_600_000))
        assertEquals(0.03, ScienceRatingCalculator.ratingGain(2, 5), 1e-9)
        // Swapping the arguments of the gain that gave 0.03 gives no gain at all.
        assertEquals(0.0, ScienceRatingCalculator.ratingGain(5, 2), 1e-9)
        assertEquals(SciencePrivilege.ASSOCIATE_PROFESSOR, ScienceRatingCalculator.privilegeFor(0.30))
        assertEquals(SciencePrivilege.NOBEL_LAUREATE, ScienceRatingCalculator.privilegeFor(9.0))
        // A rating below the lowest tier maps to no privilege.
        assertNull(ScienceRatingCalculator.privilegeFor(0.049))
        // Rounds to two decimal places: 0.1251 rounds up to 0.13.
        assertEquals(0.13, ScienceRatingCalculator.roundRating(0.1251), 1e-9)
    }

    @Test
    fun sciencePostsNeedAScienceTagOrTwoKeywords() {
        // An empty text still qualifies through a science tag.
        assertTrue(SciencePostClassifier.isScienceEligible("", listOf("#Mathematics")))
        assertTrue(SciencePostClassifier.isScienceEligible("New physics lecture today", emptyList()))
        // One keyword repeated three times doesn't count as two keywords, and a non-science tag
        // doesn't help.
        assertFalse(SciencePostClassifier.isScienceEligible("physics physics physics", listOf("#food")))
    }

    @Test
    fun hashtagsAreExtractedStoredAndAppendedOnce() {
        // Tags are lowercased, including non-Latin ones, and kept once in order of first
        // appearance, so "#KOTLIN" adds nothing after "#kotlin".
        assertEquals(listOf("наука", "kotlin"), HashtagUtils.extract("#Наука and #kotlin #KOTLIN"))
        // "#A" becomes "a", " b " is trimmed to "b", the blank entry is dropped, and the second
        // "a" is a duplicate, leaving "a,b".
        assertEquals("a,b", HashtagUtils.serialize(listOf("#A", " b ", "", "a")))
        assertEquals(listOf("a", "b"), HashtagUtils.deserialize(" a, ,b"))
        // The tag is already present apart from case, so the text comes back unchanged.
        assertEquals("hi #science", HashtagUtils.appendTag("hi #science", "#Science"))
        // The removed tag leaves a single space between the words.
        assertEquals("a b", HashtagUtils.stripFromText("a #x b"))
    }

    @Test
    fun inviteLinkCarriesTheEncodedNameAndReferrer() {
        val link = GapZanInviteLink.build("u 1&x", "  Ali Vali ")
        assertTrue(link.startsWith(GapZanInviteLink.SITE_JOIN + "?"))
        // The query string is split on '&', so the referrer's own '&' must arrive encoded for the
        // map to have exactly two entries.
        val query = link.substringAfter('?').split('&').associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), StandardCharsets.UTF_8)
        }
        // The name comes back trimmed and the referrer intact after decoding.
        assertEquals(mapOf("from" to "Ali Vali", "ref" to "u 1&x"), query)
        // A blank name falls back to a fixed default name, checked here in its encoded form.
        assertTrue(GapZanInviteLink.build("u", "   ").contains("from=%D0%B4%D1%80%D1%83%D0%B3"))
    }
}
