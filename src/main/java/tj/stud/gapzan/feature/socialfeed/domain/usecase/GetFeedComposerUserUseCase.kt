/*
 * Builds the composer's author details from the local session and the local user table, not from
 * FeedRepository. The signed-in id comes from LocalSessionProvider, the row comes from AppUserDao,
 * and their fields are copied into FeedComposerUser.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.domain.usecase.NoParamUseCase

class GetFeedComposerUserUseCase
    @Inject
    constructor(
        private val session: LocalSessionProvider,
        private val appUserDao: AppUserDao,
    ) : NoParamUseCase<FeedComposerUser> {
        override suspend operator fun invoke(): AppResult<FeedComposerUser> {
            // Both failures use the same Auth code, USER_NOT_FOUND. Only the message separates a
            // missing session ("Not signed in") from a missing row, so a caller that branches on
            // the code sees one case.
            val uid =
                session.getCurrentUserId()
                    ?: return AppResult.Error(
                        AppException.Auth(AuthErrorCode.USER_NOT_FOUND, message = "Not signed in"),
                    )
            // The DAO is queried only once a session id exists, because that id is the lookup key.
            val row =
                appUserDao.getById(uid)
                    ?: return AppResult.Error(
                        AppException.Auth(AuthErrorCode.USER_NOT_FOUND, message = "User not found"),
                    )
            return AppResult.Success(
                FeedComposerUser(
                    userId = uid,
                    displayName = row.displayName,
                    photoUrl = row.photoUrl,
                ),
            )
        }
    }
