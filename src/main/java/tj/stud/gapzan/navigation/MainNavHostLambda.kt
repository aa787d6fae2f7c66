/*
 * Builds the main screen area. A full-size NavHost registers every feature's navigation graph, and
 * the cross-feature callbacks from those graphs become navController routes. Beside the NavHost
 * sit the incoming video and audio call listeners, and a minimized-call overlay is drawn over all
 * of them. The caller supplies the padding, the route flags and the call State objects: the bottom
 * bar flag decides the NavHost's bottom padding, and the chat-route flag shifts the overlay down.
 * Both incoming-call handlers notify MainViewModel and then start a full-screen incoming-call
 * intent. Tapping the overlay clears the minimized flag before navigating to the active call
 * route.
 */
package tj.stud.gapzan.navigation

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import tj.stud.gapzan.IncomingCallIntents
import tj.stud.gapzan.core.ui.navigation.GapZanNavTransitions
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.feature.adminpanel.presentation.navigation.adminPanelGraph
import tj.stud.gapzan.feature.advertising.presentation.navigation.advertisingGraph
import tj.stud.gapzan.feature.aiassistant.presentation.navigation.aiAssistantGraph
import tj.stud.gapzan.feature.audiocalls.presentation.navigation.AudioCallsIncomingListener
import tj.stud.gapzan.feature.audiocalls.presentation.navigation.AudiocallsRoutes
import tj.stud.gapzan.feature.audiocalls.presentation.navigation.audiocallsGraph
import tj.stud.gapzan.feature.businesspromotion.presentation.navigation.businessPromotionGraph
import tj.stud.gapzan.feature.events.presentation.navigation.eventsGraph
import tj.stud.gapzan.feature.groups.presentation.navigation.GroupsRoutes
import tj.stud.gapzan.feature.groups.presentation.navigation.groupsGraph
import tj.stud.gapzan.feature.jobs.presentation.navigation.jobsGraph
import tj.stud.gapzan.feature.marketplace.presentation.navigation.marketplaceGraph
import tj.stud.gapzan.feature.messenger.presentation.navigation.MessengerRoutes
import tj.stud.gapzan.feature.messenger.presentation.navigation.messengerGraph
import tj.stud.gapzan.feature.moderation.domain.model.ReportTargetType
import tj.stud.gapzan.feature.moderation.presentation.navigation.ModerationRoutes
import tj.stud.gapzan.feature.moderation.presentation.navigation.moderationGraph
import tj.stud.gapzan.feature.notification.presentation.navigation.notificationGraph
import tj.stud.gapzan.feature.pages.presentation.navigation.pagesGraph
import tj.stud.gapzan.feature.reels.presentation.navigation.reelsGraph
import tj.stud.gapzan.feature.search.domain.model.SearchResultType
import tj.stud.gapzan.feature.search.presentation.navigation.SearchRoutes
import tj.stud.gapzan.feature.search.presentation.navigation.searchGraph
import tj.stud.gapzan.feature.security.presentation.navigation.securityGraph
import tj.stud.gapzan.feature.settings.presentation.navigation.settingsGraph
import tj.stud.gapzan.feature.socialfeed.presentation.navigation.feedGraph
import tj.stud.gapzan.feature.stories.presentation.navigation.storiesGraph
import tj.stud.gapzan.feature.university.presentation.navigation.universityGraph
import tj.stud.gapzan.feature.userprofile.presentation.navigation.ProfileRoutes
import tj.stud.gapzan.feature.userprofile.presentation.navigation.profileGraph
import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator
import tj.stud.gapzan.feature.videocalls.presentation.components.MinimizedVideoCallOverlayLayer
import tj.stud.gapzan.feature.videocalls.presentation.navigation.VideoCallsIncomingListener
import tj.stud.gapzan.feature.videocalls.presentation.navigation.VideocallsRoutes
import tj.stud.gapzan.feature.videocalls.presentation.navigation.videocallsGraph
import tj.stud.gapzan.presentation.MainViewModel

/**
 * callSession and callMinimized are read through .value inside this composable, so any change to
 * either recomposes it and recomputes whether the overlay shows. Each navigate call below uses a
 * route string or builder, which must match a destination registered by one of the graphs here, or
 * Navigation throws at runtime.
 */
@Composable
fun MainContent(
    padding: PaddingValues,
    onChatRoute: Boolean,
    onActiveVideoCallRoute: Boolean,
    callCoordinator: VideoCallSessionCoordinator,
    navController: NavHostController,
    showBottomBar: Boolean,
    viewModel: MainViewModel,
    context: Context,
    callSession: State<VideoCallSessionCoordinator.Session?>,
    callMinimized: State<Boolean>,
) {
    // The minimized call overlay sits below the top bar, and below the chat header on chat routes.
    val topInset = padding.calculateTopPadding() + (if (onChatRoute) 64.dp else 0.dp) + 8.dp
    // The outer Box stacks two children: the navigation content and the overlay. The overlay is
    // the later child and also has a high zIndex, so it draws on top.
    Box(Modifier.fillMaxSize()) {
        // The inner Box groups the NavHost with the call listeners so that the whole group is a
        // single sibling beneath the overlay.
        Box(Modifier.fillMaxSize()) {
        // The bottom padding is applied only while the bottom bar is visible; otherwise content
        // runs to the bottom edge. Forward navigation uses the tab transitions, and back
        // navigation uses the pop transitions.
        NavHost(
            navController = navController,
            startDestination = MainTab.HOME.route,
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = if (showBottomBar) padding.calculateBottomPadding() else 0.dp),
            enterTransition = GapZanNavTransitions.tabEnter,
            exitTransition = GapZanNavTransitions.tabExit,
            popEnterTransition = GapZanNavTransitions.popEnter,
            popExitTransition = GapZanNavTransitions.popExit,
        ) {
            // Blank user ids are dropped, so no profile route is built with an empty id.
            feedGraph(
                navController = navController,
                onNavigateToUserProfile = { userId ->
                    if (userId.isNotBlank()) {
                        navController.navigate(ProfileRoutes.userProfile(userId))
                    }
                },
                storiesBar = { entry -> HomeStoriesTopBarAction(navController, entry) },
            )
            // Uses the same blank-id guard as the feed before opening a profile.
            reelsGraph(
                navController = navController,
                onNavigateToProfile = { userId ->
                    if (userId.isNotBlank()) navController.navigate(ProfileRoutes.userProfile(userId))
                },
            )
            // One-to-one calls use the outgoing routes with a single peer. Group calls pass the
            // list of peer ids to the conference routes. Notifications open through the literal
            // route "notifications/list".
            messengerGraph(
                navController = navController,
                onOpenNotifications = {
                    navController.navigate("notifications/list")
                },
                onStartVideoCall = { peerId ->
                    navController.navigate(VideocallsRoutes.outgoing(peerId))
                },
                onStartAudioCall = { peerId ->
                    navController.navigate(AudiocallsRoutes.outgoing(peerId))
                },
                onStartGroupAudioCall = { peerIds ->
                    navController.navigate(AudiocallsRoutes.conferenceOutgoing(peerIds))
                },
                onStartGroupVideoCall = { peerIds ->
                    navController.navigate(VideocallsRoutes.conferenceOutgoing(peerIds))
                },
            )
            // The marketplace, jobs, events and business promotion graphs all open a messenger
            // conversation with the other party through MessengerRoutes.openUser.
            marketplaceGraph(
                navController = navController,
                onMessageSeller = { sellerId ->
                    navController.navigate(MessengerRoutes.openUser(sellerId))
                },
            )
            jobsGraph(
                navController = navController,
                onContactPoster = { posterId ->
                    navController.navigate(MessengerRoutes.openUser(posterId))
                },
            )
            eventsGraph(
                navController = navController,
                onMessageHost = { hostId ->
                    navController.navigate(MessengerRoutes.openUser(hostId))
                },
            )
            businessPromotionGraph(
                navController = navController,
                onContact = { ownerId ->
                    navController.navigate(MessengerRoutes.openUser(ownerId))
                },
            )
            // This graph gets only the controller and handles its own navigation. The university,
            // AI assistant, moderation, call and stories graphs below follow the same pattern.
            advertisingGraph(
                navController = navController,
            )
            universityGraph(
                navController = navController,
            )
            aiAssistantGraph(
                navController = navController,
            )
            moderationGraph(
                navController = navController,
            )
            // Opens the moderation queue by the same literal route that settingsGraph uses.
            adminPanelGraph(
                navController = navController,
                onOpenModeration = {
                    navController.navigate("moderation/queue")
                },
            )
            // Registers the destinations targeted by the VideocallsRoutes outgoing, conference and
            // active routes used elsewhere in this function.
            videocallsGraph(
                navController = navController,
            )
            audiocallsGraph(
                navController = navController,
            )
            // Popping first removes the notification screen, so Back from the chat skips it. For
            // example, Home→Notifications becomes Home after the pop and Home→Chat after the
            // navigate.
            notificationGraph(
                navController = navController,
                onOpenMessageFromNotification = { conversationId ->
                    navController.popBackStack()
                    navController.navigate(MessengerRoutes.chat(conversationId))
                },
            )
            storiesGraph(
                navController = navController,
            )
            groupsGraph(
                navController = navController,
            )
            pagesGraph(
                navController = navController,
            )
            // Only GROUP results are handled on discover clicks; any other result type does
            // nothing. launchSingleTop stops a second copy of the group detail being pushed when
            // it is already on top.
            searchGraph(
                navController = navController,
                onUserClick = { userId ->
                    navController.navigate(ProfileRoutes.userProfile(userId))
                },
                onMessageClick = { userId ->
                    navController.navigate(MessengerRoutes.openUser(userId))
                },
                onDiscoverItemClick = { result ->
                    if (result.type == SearchResultType.GROUP) {
                        navController.navigate(GroupsRoutes.detail(result.id)) {
                            launchSingleTop = true
                        }
                    }
                },
                onGroupsClick = { navController.navigate("groups/list") },
                onUniversityClick = {
                    navController.navigate("university/list")
                },
                onInterestClick = { slug ->
                    navController.navigate(SearchRoutes.interestUsers(slug))
                },
            )
            // A report opens the moderation submit screen with the USER target type and the user's
            // id.
            profileGraph(
                navController = navController,
                onNavigateToSettings = { navController.navigate("main/profile/settings") },
                onReportUser = { userId ->
                    navController.navigate(ModerationRoutes.submit(ReportTargetType.USER, userId))
                },
                onMessageClick = { userId: String ->
                    navController.navigate(MessengerRoutes.openUser(userId))
                },
                onAudioCallClick = { peerId ->
                    navController.navigate(AudiocallsRoutes.outgoing(peerId))
                },
                onVideoCallClick = { peerId ->
                    navController.navigate(VideocallsRoutes.outgoing(peerId))
                },
            )
            // Settings and security receive plain callbacks instead of the controller, and each
            // onBack simply pops the back stack.
            settingsGraph(
                onBack = { navController.popBackStack() },
                onOpenSecurity = { navController.navigate("settings/security") },
                onOpenMyReports = { navController.navigate("moderation/my_reports") },
                onOpenModeration = { navController.navigate("moderation/queue") },
                onOpenAdminPanel = { navController.navigate("admin/home") },
            )
            securityGraph(
                onBack = { navController.popBackStack() },
            )
        }
        // remember keyed on viewModel and context keeps one lambda across recompositions and
        // rebuilds it only if either key changes. The view model is told about the call first, and
        // then the full-screen incoming-call intent is started with the same id and media type.
        val onIncomingVideoCall = remember(viewModel, context) {
            { callId: String, mediaType: String ->
                viewModel.presentIncomingCall(callId, mediaType)
                IncomingCallIntents.start(context, callId, mediaType)
            }
        }
        // The video listener also gets the call coordinator; the audio listener below does not.
        VideoCallsIncomingListener(
            navController = navController,
            callCoordinator = callCoordinator,
            onLaunchFullScreenIncoming = onIncomingVideoCall,
        )
        // Has the same body as the video handler, so both media types reach the view model and the
        // full-screen intent the same way.
        val onIncomingAudioCall = remember(viewModel, context) {
            { callId: String, mediaType: String ->
                viewModel.presentIncomingCall(callId, mediaType)
                IncomingCallIntents.start(context, callId, mediaType)
            }
        }
        AudioCallsIncomingListener(
            navController = navController,
            onLaunchFullScreenIncoming = onIncomingAudioCall,
        )
        }
        // The overlay shows only when a session exists, it is minimized, and the screen is not
        // already on the active video call route. For example, with a session and minimized set to
        // true it shows on the feed, but not on the active call screen.
        val showMiniCall = callSession.value != null && callMinimized.value && !onActiveVideoCallRoute
        // The minimized flag is cleared before navigating, so the overlay's condition turns false.
        // launchSingleTop avoids stacking a second active-call screen if one is already on top.
        val onOpenCallFromOverlay: (String) -> Unit = remember(callCoordinator, navController) {
            { callId ->
                callCoordinator.setMinimized(false)
                navController.navigate(VideocallsRoutes.active(callId)) {
                    launchSingleTop = true
                }
            }
        }
        // The inset is the top padding plus 8dp, plus a further 64dp on chat routes. For example,
        // 24dp of top padding gives 96dp on a chat route and 32dp elsewhere. zIndex 2000f keeps
        // the overlay above the navigation content.
        MinimizedVideoCallOverlayLayer(
            visible = showMiniCall,
            onExpand = onOpenCallFromOverlay,
            topInset = topInset,
            modifier = Modifier
                .fillMaxSize()
                .zIndex(2000f),
        )
    }
}
