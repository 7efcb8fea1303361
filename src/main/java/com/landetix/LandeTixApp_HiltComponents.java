/*
 * Defines the app's dependency-injection component tree, with SingletonC as the root. Each nested
 * builder module attaches one child subcomponent to whichever component installs it. That gives
 * the chain SingletonC, ActivityRetainedC, ActivityC, FragmentC, ViewWithFragmentC, with
 * ViewModelC under ActivityRetainedC, ViewC under ActivityC and ServiceC under SingletonC. A child
 * can resolve every binding of its ancestors, so AppModule, PrinterModule and the coroutine-scope
 * bindings reach every screen, ViewModel and service. The entry-point interfaces each component
 * implements are how the framework's component managers fetch child builders and ViewModel
 * factories at runtime.
 */
package com.landetix;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.landetix.data.remote.update.UpdateCheckWorker_HiltModule;
import com.landetix.data.sync.SyncWorker_HiltModule;
import com.landetix.notifications.EtchFirebaseMessagingService_GeneratedInjector;
import com.landetix.di.AppModule;
import com.landetix.di.CoroutineScopesModule;
import com.landetix.di.PrinterModule;
import com.landetix.ui.screen.etchingedit.EtchingEditViewModel_HiltModules;
import com.landetix.ui.screen.etchinglist.EtchingListViewModel_HiltModules;
import com.landetix.ui.screen.etchingshow.EtchingShowViewModel_HiltModules;
import com.landetix.ui.screen.history.HistoryViewModel_HiltModules;
import com.landetix.ui.screen.home.HomeViewModel_HiltModules;
import com.landetix.ui.screen.login.LoginViewModel_HiltModules;
import com.landetix.ui.screen.login.PasswordViewModel_HiltModules;
import com.landetix.ui.screen.newetching.NewEtchingViewModel_HiltModules;
import com.landetix.ui.screen.printersettings.PrinterSettingsViewModel_HiltModules;
import com.landetix.ui.screen.reports.ReportsViewModel_HiltModules;
import com.landetix.ui.screen.setup.SetupViewModel_HiltModules;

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
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class LandeTixApp_HiltComponents {
  /**
   * This class only groups the nested types and is never instantiated.
   */
  private LandeTixApp_HiltComponents() {
  }

  /**
   * The innermost component, for views tied to a fragment. It installs no modules of its own, so
   * every binding it offers comes from FragmentC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * A per-fragment component. Installing ViewWithFragmentCBuilderModule makes ViewWithFragmentC
   * its child. The ViewWithFragmentComponentBuilderEntryPoint is how a fragment's component hands
   * that child's builder to the view component manager.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A component for views attached directly to an activity; it becomes a child of ActivityC
   * through ViewCBuilderModule and adds no modules.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule listed here puts one ViewModel into the class-keyed map that
   * ViewModelFactoriesEntryPoint exposes. The factory uses the key set published by
   * ActivityRetainedC to decide which classes it builds from this map. Adding a screen's ViewModel
   * therefore needs its BindsModule here and its KeyModule in ActivityRetainedC.
   */
  @Subcomponent(
      modules = {
          EtchingEditViewModel_HiltModules.BindsModule.class,
          EtchingListViewModel_HiltModules.BindsModule.class,
          EtchingShowViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoryViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainActivityViewModel_HiltModules.BindsModule.class,
          NewEtchingViewModel_HiltModules.BindsModule.class,
          PasswordViewModel_HiltModules.BindsModule.class,
          PrinterSettingsViewModel_HiltModules.BindsModule.class,
          ReportsViewModel_HiltModules.BindsModule.class,
          SetupViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * A per-activity component that injects MainActivity through MainActivity_GeneratedInjector. Its
   * two builder modules make FragmentC and ViewC its children, and the activity module wrappers
   * supply the default ViewModel factories the activity uses.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Bindings scoped with ActivityRetainedScoped live once per instance of this component, which is
   * kept across activity configuration changes. Its KeyModules publish the set of ViewModel
   * classes that ViewModelC may build. SavedStateHandleModule supplies the SavedStateHandle those
   * ViewModels can receive.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          EtchingEditViewModel_HiltModules.KeyModule.class,
          EtchingListViewModel_HiltModules.KeyModule.class,
          EtchingShowViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HistoryViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainActivityViewModel_HiltModules.KeyModule.class,
          NewEtchingViewModel_HiltModules.KeyModule.class,
          PasswordViewModel_HiltModules.KeyModule.class,
          PrinterSettingsViewModel_HiltModules.KeyModule.class,
          ReportsViewModel_HiltModules.KeyModule.class,
          SetupViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * A per-service component hanging directly off SingletonC. It injects
   * EtchFirebaseMessagingService and adds no modules, so the service sees only application-level
   * bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements EtchFirebaseMessagingService_GeneratedInjector,
      ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * The root component for the whole application, and Singleton-scoped bindings are cached here.
   * It injects LandeTixApp and installs the worker factory module plus the sync and update-check
   * worker modules used for background work. Through their builder modules it becomes the parent
   * of ActivityRetainedC and ServiceC.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          CoroutineScopesModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          PrinterModule.class,
          SyncWorker_HiltModule.class,
          UpdateCheckWorker_HiltModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements LandeTixApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Each builder module here declares one subcomponent as a child of whichever component installs
   * it. Its Binds method means a request for the framework builder type receives that child's
   * Builder, so removing a module cuts its subcomponent off the tree.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so a fragment's component is always created from its activity's
   * component.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC alongside FragmentCBuilderModule, so activity views and fragments share
   * the same parent.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC rather than ActivityC, so ViewModels cannot depend on
   * activity-level bindings, only on retained and singleton ones.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so each activity component is built beneath the retained
   * component that outlives it.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, the only entry from the application level into the activity branch of
   * the tree.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC alongside ActivityRetainedCBuilderModule, so services bypass the
   * activity branch entirely.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
