/*
 * Declares the Dagger component tree that Hilt uses for the app: a @Singleton root, SingletonC,
 * plus child components for activity-retained, activity, ViewModel, fragment, view,
 * view-with-fragment and service lifetimes. Each parent reaches its child through a small builder
 * module that registers the subcomponent and binds its Builder to Hilt's matching builder
 * interface, which is the type Hilt's component managers ask for. The chain runs SingletonC,
 * ActivityRetainedC, ActivityC, FragmentC, ViewWithFragmentC, with ViewModelC under
 * ActivityRetainedC, ViewC under ActivityC and ServiceC under SingletonC. A child sees every
 * binding of its ancestors, and a scoped binding is cached for as long as the component instance
 * carrying that scope lives. Feature modules are installed on the root, while ViewModel wiring is
 * split between key modules on ActivityRetainedC and binds modules on ViewModelC.
 */
package tj.stud.gapzan;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import tj.stud.gapzan.core.data.di.CoreDataModule;
import tj.stud.gapzan.core.data.di.DataStoreModule;
import tj.stud.gapzan.core.data.di.GapZanDatabaseEntryPoint;
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule;
import tj.stud.gapzan.core.data.di.GapZanSessionModule;
import tj.stud.gapzan.core.data.di.IceServerEntryPoint;
import tj.stud.gapzan.core.data.di.GalsaDexModule;
import tj.stud.gapzan.core.data.di.PlatformRoleModule;
import tj.stud.gapzan.feature.adminpanel.di.AdminPanelModule;
import tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminAnalyticsViewModel_HiltModules;
import tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminDashboardViewModel_HiltModules;
import tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminUsersViewModel_HiltModules;
import tj.stud.gapzan.feature.advertising.di.AdvertisingModule;
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdDetailViewModel_HiltModules;
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdsListViewModel_HiltModules;
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.CreateAdViewModel_HiltModules;
import tj.stud.gapzan.feature.aiassistant.di.AiAssistantModule;
import tj.stud.gapzan.feature.aiassistant.presentation.viewmodel.AiChatViewModel_HiltModules;
import tj.stud.gapzan.feature.audiocalls.di.AudioCallsModule;
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.ActiveAudioCallViewModel_HiltModules;
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.AudioCallIncomingHostViewModel_HiltModules;
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.IncomingAudioCallViewModel_HiltModules;
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingAudioCallViewModel_HiltModules;
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingConferenceAudioCallViewModel_HiltModules;
import tj.stud.gapzan.feature.authentication.di.AuthBootstrapEntryPoint;
import tj.stud.gapzan.feature.authentication.di.AuthModule;
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.EmailVerificationViewModel_HiltModules;
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.ForgotPasswordViewModel_HiltModules;
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.LoginViewModel_HiltModules;
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.RegisterViewModel_HiltModules;
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.ResetPasswordViewModel_HiltModules;
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.TwoFactorViewModel_HiltModules;
import tj.stud.gapzan.feature.businesspromotion.di.BusinessPromotionModule;
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.CreatePromotionViewModel_HiltModules;
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.PromotionDetailViewModel_HiltModules;
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.PromotionListViewModel_HiltModules;
import tj.stud.gapzan.feature.events.di.EventsModule;
import tj.stud.gapzan.feature.events.presentation.viewmodel.CreateEventViewModel_HiltModules;
import tj.stud.gapzan.feature.events.presentation.viewmodel.EventDetailViewModel_HiltModules;
import tj.stud.gapzan.feature.events.presentation.viewmodel.EventsListViewModel_HiltModules;
import tj.stud.gapzan.feature.groups.di.GroupsModule;
import tj.stud.gapzan.feature.groups.presentation.viewmodel.CreateGroupViewModel_HiltModules;
import tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupDetailViewModel_HiltModules;
import tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupsListViewModel_HiltModules;
import tj.stud.gapzan.feature.jobs.di.JobsModule;
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.CreateJobViewModel_HiltModules;
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobDetailViewModel_HiltModules;
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobsListViewModel_HiltModules;
import tj.stud.gapzan.feature.marketplace.di.MarketplaceModule;
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.CreateListingViewModel_HiltModules;
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.ListingDetailViewModel_HiltModules;
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceListViewModel_HiltModules;
import tj.stud.gapzan.feature.messenger.di.MessengerModule;
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatViewModel_HiltModules;
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ConversationsViewModel_HiltModules;
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.OpenChatViewModel_HiltModules;
import tj.stud.gapzan.feature.moderation.content.di.ContentModerationModule;
import tj.stud.gapzan.feature.moderation.di.ModerationModule;
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.ModerationQueueViewModel_HiltModules;
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.MyReportsViewModel_HiltModules;
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.QueueDetailViewModel_HiltModules;
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.SubmitReportViewModel_HiltModules;
import tj.stud.gapzan.feature.notification.di.NotificationModule;
import tj.stud.gapzan.feature.notification.di.PushEntryPoint;
import tj.stud.gapzan.feature.notification.presentation.viewmodel.NotificationsViewModel_HiltModules;
import tj.stud.gapzan.feature.notification.push.BootSessionEntryPoint;
import tj.stud.gapzan.feature.notification.push.GapZanPushForegroundService_GeneratedInjector;
import tj.stud.gapzan.feature.pages.di.PagesModule;
import tj.stud.gapzan.feature.pages.presentation.viewmodel.CreatePageViewModel_HiltModules;
import tj.stud.gapzan.feature.pages.presentation.viewmodel.PageDetailViewModel_HiltModules;
import tj.stud.gapzan.feature.pages.presentation.viewmodel.PagesListViewModel_HiltModules;
import tj.stud.gapzan.feature.reels.di.ReelsModule;
import tj.stud.gapzan.feature.reels.presentation.viewmodel.CreateReelViewModel_HiltModules;
import tj.stud.gapzan.feature.reels.presentation.viewmodel.EditReelViewModel_HiltModules;
import tj.stud.gapzan.feature.reels.presentation.viewmodel.GoLiveViewModel_HiltModules;
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveFeedViewModel_HiltModules;
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveStreamsViewModel_HiltModules;
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveWatchViewModel_HiltModules;
import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsViewModel_HiltModules;
import tj.stud.gapzan.feature.search.di.SearchModule;
import tj.stud.gapzan.feature.search.presentation.viewmodel.InterestUsersViewModel_HiltModules;
import tj.stud.gapzan.feature.search.presentation.viewmodel.SearchViewModel_HiltModules;
import tj.stud.gapzan.feature.security.di.SecurityModule;
import tj.stud.gapzan.feature.security.presentation.viewmodel.SecurityViewModel_HiltModules;
import tj.stud.gapzan.feature.settings.di.SettingsModule;
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsThemeViewModel_HiltModules;
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel_HiltModules;
import tj.stud.gapzan.feature.socialfeed.di.FeedModule;
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CommentsViewModel_HiltModules;
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CreatePostViewModel_HiltModules;
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.EditPostViewModel_HiltModules;
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel_HiltModules;
import tj.stud.gapzan.feature.stories.di.StoriesModule;
import tj.stud.gapzan.feature.stories.presentation.viewmodel.CreateStoryViewModel_HiltModules;
import tj.stud.gapzan.feature.stories.presentation.viewmodel.StoriesRingViewModel_HiltModules;
import tj.stud.gapzan.feature.stories.presentation.viewmodel.StoryViewerViewModel_HiltModules;
import tj.stud.gapzan.feature.university.di.UniversityModule;
import tj.stud.gapzan.feature.university.presentation.viewmodel.CreateFacultyViewModel_HiltModules;
import tj.stud.gapzan.feature.university.presentation.viewmodel.CreateUniversityViewModel_HiltModules;
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityDetailViewModel_HiltModules;
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityListViewModel_HiltModules;
import tj.stud.gapzan.feature.userprofile.di.ProfileModule;
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel_HiltModules;
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.FollowListViewModel_HiltModules;
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.ProfileViewModel_HiltModules;
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.PublicProfileViewModel_HiltModules;
import tj.stud.gapzan.feature.videocalls.di.VideoCallEntryPoint;
import tj.stud.gapzan.feature.videocalls.di.VideoCallsModule;
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.ActiveVideoCallViewModel_HiltModules;
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.IncomingVideoCallViewModel_HiltModules;
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingConferenceVideoCallViewModel_HiltModules;
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingVideoCallViewModel_HiltModules;
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.VideoCallIncomingHostViewModel_HiltModules;
import tj.stud.gapzan.presentation.MainViewModel_HiltModules;

/**
 * A class containing all components for the Hilt library.
 */
public final class GapZanApplication_HiltComponents {
  /**
   * The private constructor keeps the holder class from being instantiated, since only its nested
   * types are used by Dagger and Hilt.
   */
  private GapZanApplication_HiltComponents() {
  }

  /**
   * Listing ServiceC as a subcomponent makes it a child of whichever component installs this
   * module, here SingletonC, and makes ServiceC.Builder injectable there.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    /**
     * Exposes ServiceC.Builder under Hilt's ServiceComponentBuilder type. This compiles only
     * because ServiceC.Builder extends that interface, and the service component manager reaches
     * it through the ServiceComponentBuilderEntryPoint implemented by SingletonC.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed on SingletonC, so ActivityRetainedC becomes a direct child of the root and can use
   * every singleton binding, including those from the feature modules.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Maps ActivityRetainedC.Builder to ActivityRetainedComponentBuilder, the type that SingletonC
     * hands out through its activity-retained builder entry point, so one retained component can
     * be created per activity lifetime that survives configuration changes.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, so each ActivityC is created inside a retained component and
   * sees its bindings, such as the saved-state and lifecycle bindings installed there.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * Lets ActivityComponentManager obtain a fresh activity component through the
     * ActivityComponentBuilderEntryPoint that ActivityRetainedC implements. Dagger accepts the
     * bind because the parameter type extends the return type.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed on ActivityRetainedC, so ViewModelC sits beside ActivityC rather than under it.
   * A ViewModel can therefore see retained-scope bindings but none of the activity-scoped ones.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed on ActivityC, so ViewC is a child of the activity component and its views can use
   * activity-scoped bindings, but not fragment-scoped ones.
   */
  @Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * Lets ViewComponentManager get a builder through the ViewComponentBuilderEntryPoint that
     * ActivityC implements, for views attached directly to an activity.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed on ActivityC, so each FragmentC is created under its host activity's component and
   * inherits its activity-scoped bindings.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * FragmentComponentManager obtains this builder through the FragmentComponentBuilderEntryPoint
     * that ActivityC implements. Removing the bind would leave that entry point with nothing to
     * return and fail the Dagger build.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed on FragmentC, which makes ViewWithFragmentC a child of the fragment component rather
   * than of ViewC.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * Used through the ViewWithFragmentComponentBuilderEntryPoint that FragmentC implements, for
     * views created inside a fragment.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Builder handed out by the bind in ViewWithFragmentCBuilderModule. It adds no methods, so any
     * arguments come from the Hilt builder interface it extends.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Must keep extending FragmentComponentBuilder, since the bind in FragmentCBuilderModule
     * requires the parameter to be assignable to the return type.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views attached directly to an activity. It installs no modules, so it sees only
   * its ancestors' bindings plus anything Hilt installs into ViewComponent.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * The bind in ViewCBuilderModule depends on this interface extending ViewComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each binds module here contributes one ViewModel to the map that the ViewModel factory reads
   * through ViewModelFactoriesEntryPoint. Every ViewModel named in this list also has a key module
   * in ActivityRetainedC, and a new ViewModel needs an entry in both lists to be created through
   * Hilt. HiltWrapper_HiltViewModelFactory_ViewModelModule supplies the supporting ViewModel-level
   * bindings.
   */
  @Subcomponent(
      modules = {
          ActiveAudioCallViewModel_HiltModules.BindsModule.class, 
          ActiveVideoCallViewModel_HiltModules.BindsModule.class, 
          AdDetailViewModel_HiltModules.BindsModule.class, 
          AdminAnalyticsViewModel_HiltModules.BindsModule.class, 
          AdminDashboardViewModel_HiltModules.BindsModule.class, 
          AdminUsersViewModel_HiltModules.BindsModule.class, 
          AdsListViewModel_HiltModules.BindsModule.class, 
          AiChatViewModel_HiltModules.BindsModule.class, 
          AudioCallIncomingHostViewModel_HiltModules.BindsModule.class, 
          ChatViewModel_HiltModules.BindsModule.class, 
          CommentsViewModel_HiltModules.BindsModule.class, 
          ConversationsViewModel_HiltModules.BindsModule.class, 
          CreateAdViewModel_HiltModules.BindsModule.class, 
          CreateEventViewModel_HiltModules.BindsModule.class, 
          CreateFacultyViewModel_HiltModules.BindsModule.class, 
          CreateGroupViewModel_HiltModules.BindsModule.class, 
          CreateJobViewModel_HiltModules.BindsModule.class, 
          CreateListingViewModel_HiltModules.BindsModule.class, 
          CreatePageViewModel_HiltModules.BindsModule.class, 
          CreatePostViewModel_HiltModules.BindsModule.class, 
          CreatePromotionViewModel_HiltModules.BindsModule.class, 
          CreateReelViewModel_HiltModules.BindsModule.class, 
          CreateStoryViewModel_HiltModules.BindsModule.class, 
          CreateUniversityViewModel_HiltModules.BindsModule.class, 
          EditPostViewModel_HiltModules.BindsModule.class, 
          EditProfileViewModel_HiltModules.BindsModule.class, 
          EditReelViewModel_HiltModules.BindsModule.class, 
          EmailVerificationViewModel_HiltModules.BindsModule.class, 
          EventDetailViewModel_HiltModules.BindsModule.class, 
          EventsListViewModel_HiltModules.BindsModule.class, 
          FeedViewModel_HiltModules.BindsModule.class, 
          FollowListViewModel_HiltModules.BindsModule.class, 
          ForgotPasswordViewModel_HiltModules.BindsModule.class, 
          GoLiveViewModel_HiltModules.BindsModule.class, 
          GroupDetailViewModel_HiltModules.BindsModule.class, 
          GroupsListViewModel_HiltModules.BindsModule.class, 
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class, 
          IncomingAudioCallViewModel_HiltModules.BindsModule.class, 
          IncomingVideoCallViewModel_HiltModules.BindsModule.class, 
          InterestUsersViewModel_HiltModules.BindsModule.class, 
          JobDetailViewModel_HiltModules.BindsModule.class, 
          JobsListViewModel_HiltModules.BindsModule.class, 
          ListingDetailViewModel_HiltModules.BindsModule.class, 
          LiveFeedViewModel_HiltModules.BindsModule.class, 
          LiveStreamsViewModel_HiltModules.BindsModule.class, 
          LiveWatchViewModel_HiltModules.BindsModule.class, 
          LoginViewModel_HiltModules.BindsModule.class, 
          MainViewModel_HiltModules.BindsModule.class, 
          MarketplaceListViewModel_HiltModules.BindsModule.class, 
          ModerationQueueViewModel_HiltModules.BindsModule.class, 
          MyReportsViewModel_HiltModules.BindsModule.class, 
          NotificationsViewModel_HiltModules.BindsModule.class, 
          OpenChatViewModel_HiltModules.BindsModule.class, 
          OutgoingAudioCallViewModel_HiltModules.BindsModule.class, 
          OutgoingConferenceAudioCallViewModel_HiltModules.BindsModule.class, 
          OutgoingConferenceVideoCallViewModel_HiltModules.BindsModule.class, 
          OutgoingVideoCallViewModel_HiltModules.BindsModule.class, 
          PageDetailViewModel_HiltModules.BindsModule.class, 
          PagesListViewModel_HiltModules.BindsModule.class, 
          ProfileViewModel_HiltModules.BindsModule.class, 
          PromotionDetailViewModel_HiltModules.BindsModule.class, 
          PromotionListViewModel_HiltModules.BindsModule.class, 
          PublicProfileViewModel_HiltModules.BindsModule.class, 
          QueueDetailViewModel_HiltModules.BindsModule.class, 
          ReelsViewModel_HiltModules.BindsModule.class, 
          RegisterViewModel_HiltModules.BindsModule.class, 
          ResetPasswordViewModel_HiltModules.BindsModule.class, 
          SearchViewModel_HiltModules.BindsModule.class, 
          SecurityViewModel_HiltModules.BindsModule.class, 
          SettingsThemeViewModel_HiltModules.BindsModule.class, 
          SettingsViewModel_HiltModules.BindsModule.class, 
          StoriesRingViewModel_HiltModules.BindsModule.class, 
          StoryViewerViewModel_HiltModules.BindsModule.class, 
          SubmitReportViewModel_HiltModules.BindsModule.class, 
          TwoFactorViewModel_HiltModules.BindsModule.class, 
          UniversityDetailViewModel_HiltModules.BindsModule.class, 
          UniversityListViewModel_HiltModules.BindsModule.class, 
          VideoCallIncomingHostViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // The Builder must stay a subtype of ViewModelComponentBuilder, because the factory starts
    // each new ViewModelC through that type.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Per-activity component. Besides the fragment and view builder modules, it installs Hilt's
   * activity module and the default ViewModel factory module, which the activity entry points
   * below depend on.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      IncomingCallActivity_GeneratedInjector,
      MainActivity_GeneratedInjector {
    // Built through ActivityComponentManager, which reaches it via the
    // ActivityComponentBuilderEntryPoint on ActivityRetainedC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Component that outlives a single activity instance across configuration changes. The key
   * modules list the ViewModels that Hilt should build, and the factory checks that set before
   * building a ViewModelC. The lifecycle and SavedStateHandle modules place those bindings here,
   * where ViewModelC, a child, can see them. Any ViewModel added here also needs its binds module
   * in ViewModelC.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ActiveAudioCallViewModel_HiltModules.KeyModule.class, 
          ActiveVideoCallViewModel_HiltModules.KeyModule.class, 
          AdDetailViewModel_HiltModules.KeyModule.class, 
          AdminAnalyticsViewModel_HiltModules.KeyModule.class, 
          AdminDashboardViewModel_HiltModules.KeyModule.class, 
          AdminUsersViewModel_HiltModules.KeyModule.class, 
          AdsListViewModel_HiltModules.KeyModule.class, 
          AiChatViewModel_HiltModules.KeyModule.class, 
          AudioCallIncomingHostViewModel_HiltModules.KeyModule.class, 
          ChatViewModel_HiltModules.KeyModule.class, 
          CommentsViewModel_HiltModules.KeyModule.class, 
          ConversationsViewModel_HiltModules.KeyModule.class, 
          CreateAdViewModel_HiltModules.KeyModule.class, 
          CreateEventViewModel_HiltModules.KeyModule.class, 
          CreateFacultyViewModel_HiltModules.KeyModule.class, 
          CreateGroupViewModel_HiltModules.KeyModule.class, 
          CreateJobViewModel_HiltModules.KeyModule.class, 
          CreateListingViewModel_HiltModules.KeyModule.class, 
          CreatePageViewModel_HiltModules.KeyModule.class, 
          CreatePostViewModel_HiltModules.KeyModule.class, 
          CreatePromotionViewModel_HiltModules.KeyModule.class, 
          CreateReelViewModel_HiltModules.KeyModule.class, 
          CreateStoryViewModel_HiltModules.KeyModule.class, 
          CreateUniversityViewModel_HiltModules.KeyModule.class, 
          EditPostViewModel_HiltModules.KeyModule.class, 
          EditProfileViewModel_HiltModules.KeyModule.class, 
          EditReelViewModel_HiltModules.KeyModule.class, 
          EmailVerificationViewModel_HiltModules.KeyModule.class, 
          EventDetailViewModel_HiltModules.KeyModule.class, 
          EventsListViewModel_HiltModules.KeyModule.class, 
          FeedViewModel_HiltModules.KeyModule.class, 
          FollowListViewModel_HiltModules.KeyModule.class, 
          ForgotPasswordViewModel_HiltModules.KeyModule.class, 
          ViewModelCBuilderModule.class,
          GoLiveViewModel_HiltModules.KeyModule.class, 
          GroupDetailViewModel_HiltModules.KeyModule.class, 
          GroupsListViewModel_HiltModules.KeyModule.class, 
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          IncomingAudioCallViewModel_HiltModules.KeyModule.class, 
          IncomingVideoCallViewModel_HiltModules.KeyModule.class, 
          InterestUsersViewModel_HiltModules.KeyModule.class, 
          JobDetailViewModel_HiltModules.KeyModule.class, 
          JobsListViewModel_HiltModules.KeyModule.class, 
          ListingDetailViewModel_HiltModules.KeyModule.class, 
          LiveFeedViewModel_HiltModules.KeyModule.class, 
          LiveStreamsViewModel_HiltModules.KeyModule.class, 
          LiveWatchViewModel_HiltModules.KeyModule.class, 
          LoginViewModel_HiltModules.KeyModule.class, 
          MainViewModel_HiltModules.KeyModule.class, 
          MarketplaceListViewModel_HiltModules.KeyModule.class, 
          ModerationQueueViewModel_HiltModules.KeyModule.class, 
          MyReportsViewModel_HiltModules.KeyModule.class, 
          NotificationsViewModel_HiltModules.KeyModule.class, 
          OpenChatViewModel_HiltModules.KeyModule.class, 
          OutgoingAudioCallViewModel_HiltModules.KeyModule.class, 
          OutgoingConferenceAudioCallViewModel_HiltModules.KeyModule.class, 
          OutgoingConferenceVideoCallViewModel_HiltModules.KeyModule.class, 
          OutgoingVideoCallViewModel_HiltModules.KeyModule.class, 
          PageDetailViewModel_HiltModules.KeyModule.class, 
          PagesListViewModel_HiltModules.KeyModule.class, 
          ProfileViewModel_HiltModules.KeyModule.class, 
          PromotionDetailViewModel_HiltModules.KeyModule.class, 
          PromotionListViewModel_HiltModules.KeyModule.class, 
          PublicProfileViewModel_HiltModules.KeyModule.class, 
          QueueDetailViewModel_HiltModules.KeyModule.class, 
          ReelsViewModel_HiltModules.KeyModule.class, 
          RegisterViewModel_HiltModules.KeyModule.class, 
          ResetPasswordViewModel_HiltModules.KeyModule.class, 
          SearchViewModel_HiltModules.KeyModule.class, 
          SecurityViewModel_HiltModules.KeyModule.class, 
          SettingsThemeViewModel_HiltModules.KeyModule.class, 
          SettingsViewModel_HiltModules.KeyModule.class, 
          StoriesRingViewModel_HiltModules.KeyModule.class, 
          StoryViewerViewModel_HiltModules.KeyModule.class, 
          SubmitReportViewModel_HiltModules.KeyModule.class, 
          TwoFactorViewModel_HiltModules.KeyModule.class, 
          UniversityDetailViewModel_HiltModules.KeyModule.class, 
          UniversityListViewModel_HiltModules.KeyModule.class, 
          VideoCallIncomingHostViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Handed out by SingletonC through its activity-retained builder entry point. It declares no
    // extra methods.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Per-service component created as a child of SingletonC. Implementing the push foreground
   * service's injector interface makes Dagger implement that interface's methods here, so the
   * service is injected from this component.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      GapZanPushForegroundService_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component holding every feature and core data module, so their bindings are visible to
   * every other component in the tree. ApplicationContextModule supplies the application Context
   * to those modules. Each entry-point interface listed below turns its accessor methods into
   * provisions of this component, which code outside injection can then reach, such as the
   * application injector and the session, database, ICE server, auth bootstrap, push, boot session
   * and video call entry points. Singleton-scoped bindings live as long as this component.
   */
  @Component(
      modules = {
          AdminPanelModule.class,
          AdvertisingModule.class,
          AiAssistantModule.class,
          ApplicationContextModule.class,
          AudioCallsModule.class,
          AuthModule.class,
          BusinessPromotionModule.class,
          ContentModerationModule.class,
          CoreDataModule.class,
          DataStoreModule.class,
          EventsModule.class,
          FeedModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          GapZanDatabaseModule.class,
          GapZanSessionModule.class,
          GroupsModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          JobsModule.class,
          MarketplaceModule.class,
          MessengerModule.class,
          GalsaDexModule.class,
          ModerationModule.class,
          NotificationModule.class,
          PagesModule.class,
          PlatformRoleModule.class,
          ProfileModule.class,
          ReelsModule.class,
          SearchModule.class,
          SecurityModule.class,
          SettingsModule.class,
          StoriesModule.class,
          UniversityModule.class,
          VideoCallsModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      CallActionEntryPoint,
      GapZanApplication_GeneratedInjector,
      SessionEntryPoint,
      GapZanDatabaseEntryPoint,
      IceServerEntryPoint,
      AuthBootstrapEntryPoint,
      PushEntryPoint,
      BootSessionEntryPoint,
      VideoCallEntryPoint {
  }
}
