/*
 * Wires the whole object graph by hand: a builder takes the Application, and the component builds
 * application-wide providers for the context and the repository. Injecting the app object hands it
 * two dispatching injectors keyed by class. When an activity or the service is injected, the
 * dispatcher picks a builder provider from the map, gets a fresh builder, seeds it with the
 * instance and builds a subcomponent that injects it. Activity subcomponents repeat this for their
 * fragments. Nested classes read providers from their enclosing instances, so the activity context
 * and the repository reach the fragment presenters without being passed explicitly.
 */
package com.elmeto.audiorecorder.injection;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.elmeto.audiorecorder.AudioRecorderApp;
import com.elmeto.audiorecorder.AudioRecorderAppMembersInjector;
import com.elmeto.audiorecorder.activities.MainActivity;
import com.elmeto.audiorecorder.activities.MainActivityMembersInjector;
import com.elmeto.audiorecorder.activities.PlayListActivity;
import com.elmeto.audiorecorder.activities.PlayListActivityMembersInjector;
import com.elmeto.audiorecorder.activities.SettingsActivity;
import com.elmeto.audiorecorder.db.RecordingRepository;
import com.elmeto.audiorecorder.injection.AudioRecordServiceModule.AudioRecordServiceSubcomponent;
import com.elmeto.audiorecorder.injection.MainActivityModule.MainActivitySubcomponent;
import com.elmeto.audiorecorder.injection.PlayListActivityModule.PlayListActivitySubcomponent;
import com.elmeto.audiorecorder.injection.PlayListFragmentModule.PlayListFragmentSubcomponent;
import com.elmeto.audiorecorder.injection.RecorderFragmentModule.RecorderFragmentSubcomponent;
import com.elmeto.audiorecorder.injection.SettingsActivityModule.SettingsActivitySubcomponent;
import com.elmeto.audiorecorder.playlist.PlayListFragment;
import com.elmeto.audiorecorder.playlist.PlayListFragmentMembersInjector;
import com.elmeto.audiorecorder.playlist.PlayListPresenter;
import com.elmeto.audiorecorder.playlist.PlaybackItem;
import com.elmeto.audiorecorder.playlist.PlaybackPresenterFactory;
import com.elmeto.audiorecorder.playlist.PlaybackView;
import com.elmeto.audiorecorder.record.RecordFragment;
import com.elmeto.audiorecorder.record.RecordFragmentMembersInjector;
import com.elmeto.audiorecorder.record.RecordPresenterFactory;
import com.elmeto.audiorecorder.record.Recorder;
import com.elmeto.audiorecorder.record.RecordingListener;
import com.elmeto.audiorecorder.recordingservice.AudioRecordService;
import com.elmeto.audiorecorder.recordingservice.AudioRecordService_MembersInjector;
import com.elmeto.audiorecorder.recordingservice.AudioRecorder;
import com.elmeto.audiorecorder.recordingservice.AudioRecorder_Factory;
import com.elmeto.audiorecorder.recordingservice.AudioVisualizer;
import com.elmeto.audiorecorder.recordingservice.RecordingCallbacks;
import com.elmeto.audiorecorder.recordingservice.RecordingRepository_Factory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each of the four builder providers returns a new builder on every get, so every activity or
   * service instance gets its own subcomponent rather than a shared one.
   */
  private Provider<MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder> mainActivityBuilderProvider;

  private Provider<PlayListActivityModule.PlayListActivitySubcomponent.PlayListActivitySubcomponentBuilder> playListActivityBuilderProvider;

  private Provider<SettingsActivityModule.SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder> settingsActivityBuilderProvider;

  private Provider<AudioRecordServiceModule.AudioRecordServiceSubcomponent.AudioRecordServiceSubcomponentBuilder> audioRecordServiceBuilderProvider;

  private Provider<Application> applicationProvider;

  /**
   * Caches the application context. The activity subcomponents declare their own contextProvider
   * fields, which hide this one inside their nested classes.
   */
  private Provider<Context> contextProvider;

  /**
   * Wrapped in DoubleCheck, so the repository is obtained from the module once per component and
   * then shared by the playlist fragment and recording service subcomponents. Assigned only in
   * initialize.
   */
  private Provider<RecordingRepository> appDaoProvider;

  /**
   * Private so that construction happens only through AppComponentBuilder.build, which has already
   * checked the application and supplied a module.
   */
  private DaggerAppComponent(AppComponentBuilder builder) {
    initialize(builder);
  }

  /**
   * Entry point: callers must pass an Application through application(...) before build(), or
   * build throws IllegalStateException.
   */
  public static AppComponentBuilderContract builder() {
    return new AppComponentBuilder();
  }

  /**
   * Maps each of the three activity classes to its builder provider. The raw Provider casts let a
   * provider of a concrete builder stand in for a provider of AndroidInjector.Factory, which the
   * builder types implement through AndroidInjector.Builder. The 3 is only the map's expected
   * size.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> mainActivityInjectorMap() {
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(3).put(MainActivity.class, (Provider) mainActivityBuilderProvider).put(PlayListActivity.class, (Provider) playListActivityBuilderProvider).put(SettingsActivity.class, (Provider) settingsActivityBuilderProvider).build();
  }

  /**
   * Builds a new dispatcher from a freshly built map on each call, and is called from
   * injectAppMembers. An activity whose class is not a key in the map cannot be injected through
   * it.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(mainActivityInjectorMap());
  }

  /**
   * AudioRecordService is the only service registered, so a singleton map is enough; the same raw
   * cast as for activities applies.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>> serviceInjectorMap() {
    return Collections.<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>singletonMap(AudioRecordService.class, (Provider) audioRecordServiceBuilderProvider);
  }

  private DispatchingAndroidInjector<Service> serviceInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(serviceInjectorMap());
  }

  /**
   * Runs once from the constructor. The builder providers are anonymous classes because the
   * builder types are inner classes bound to this component, which lets their subcomponents reach
   * applicationProvider, contextProvider and appDaoProvider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppComponentBuilder builder) {
    this.mainActivityBuilderProvider = new Provider<MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder>() {
      @Override
      public MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder get() {
        return new MainActivitySubcomponentBuilder();
      }
    };
    this.playListActivityBuilderProvider = new Provider<PlayListActivityModule.PlayListActivitySubcomponent.PlayListActivitySubcomponentBuilder>() {
      @Override
      public PlayListActivityModule.PlayListActivitySubcomponent.PlayListActivitySubcomponentBuilder get() {
        return new PlayListActivitySubcomponentBuilder();
      }
    };
    this.settingsActivityBuilderProvider = new Provider<SettingsActivityModule.SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder>() {
      @Override
      public SettingsActivityModule.SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder get() {
        return new SettingsActivitySubcomponentBuilder();
      }
    };
    this.audioRecordServiceBuilderProvider = new Provider<AudioRecordServiceModule.AudioRecordServiceSubcomponent.AudioRecordServiceSubcomponentBuilder>() {
      @Override
      public AudioRecordServiceModule.AudioRecordServiceSubcomponent.AudioRecordServiceSubcomponentBuilder get() {
        return new AudioRecordServiceSubcomponentBuilder();
      }
    };
    // Order matters: each factory captures the provider assigned on the line before, so moving a
    // line up would capture null. InstanceFactory hands back the same Application every time, and
    // DoubleCheck computes the context and the repository once, on the first get, and reuses them.
    this.applicationProvider = InstanceFactory.create(builder.application);
    this.contextProvider = DoubleCheck.provider(ApplicationContextFactory.create(builder.contextModule, applicationProvider));
    this.appDaoProvider = DoubleCheck.provider(AppDaoFactory.create(builder.contextModule, contextProvider));
  }

  @Override
  public void inject(AudioRecorderApp app) {
    injectAppMembers(app);
  }

  /**
   * Gives the app object one dispatcher for activities and one for services. Nothing else on it is
   * set here.
   */
  private AudioRecorderApp injectAppMembers(AudioRecorderApp instance) {
    AudioRecorderAppMembersInjector.injectActivityInjector(instance, activityInjector());
    AudioRecorderAppMembersInjector.injectServiceInjector(instance, serviceInjector());
    return instance;
  }

  /**
   * Builder the activity dispatcher obtains for each MainActivity. dagger.android calls
   * seedInstance with the activity and then build, which yields the subcomponent that injects it.
   */
  private final class MainActivitySubcomponentBuilder extends MainActivityModule.MainActivitySubcomponent.MainActivitySubcomponentBuilder {
    private MainActivityContextModule mainContextModule;

    private MainActivity activity;

    @Override
    public AndroidInjector<MainActivity> build() {
      return createSubcomponent();
    }

    @Override
    public void seedInstance(MainActivity instance) {
      setActivity(instance);
    }

    /**
     * A module is created on demand when none was set. A missing activity means seedInstance was
     * never called, and it fails with IllegalStateException before the subcomponent would wrap a
     * null activity.
     */
    public MainActivitySubcomponent createSubcomponent() {
      if (mainContextModule == null) {
        this.mainContextModule = new MainActivityContextModule();
      }
      if (activity == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    /**
     * Rejects null at once with NullPointerException, so the later null check only catches the
     * case where the builder was never seeded.
     */
    public void setActivity(MainActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Same seeding flow as the main activity builder, with PlayListContextModule as the module
   * created on demand.
   */
  private final class PlayListActivitySubcomponentBuilder extends PlayListActivityModule.PlayListActivitySubcomponent.PlayListActivitySubcomponentBuilder {
    private PlayListContextModule playListContextModule;

    private PlayListActivity activity;

    @Override
    public AndroidInjector<PlayListActivity> build() {
      return createSubcomponent();
    }

    @Override
    public void seedInstance(PlayListActivity instance) {
      setActivity(instance);
    }

    public PlayListActivitySubcomponent createSubcomponent() {
      if (playListContextModule == null) {
        this.playListContextModule = new PlayListContextModule();
      }
      if (activity == null) {
        throw new IllegalStateException(PlayListActivity.class.getCanonicalName() + " must be set");
      }
      return new PlayListActivitySubcomponentImpl(this);
    }

    public void setActivity(PlayListActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Settings needs no module, so only the activity is checked before the subcomponent is built.
   */
  private final class SettingsActivitySubcomponentBuilder extends SettingsActivityModule.SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder {
    private SettingsActivity activity;

    @Override
    public AndroidInjector<SettingsActivity> build() {
      return createSubcomponent();
    }

    @Override
    public void seedInstance(SettingsActivity instance) {
      setActivity(instance);
    }

    public SettingsActivitySubcomponent createSubcomponent() {
      if (activity == null) {
        throw new IllegalStateException(SettingsActivity.class.getCanonicalName() + " must be set");
      }
      return new SettingsActivitySubcomponentImpl(this);
    }

    public void setActivity(SettingsActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Service counterpart of the activity builders. The seeded service must be set before build, but
   * it is only checked and is not kept by the subcomponent.
   */
  private final class AudioRecordServiceSubcomponentBuilder extends AudioRecordServiceModule.AudioRecordServiceSubcomponent.AudioRecordServiceSubcomponentBuilder {
    private AudioRecordService service;

    @Override
    public AndroidInjector<AudioRecordService> build() {
      return createSubcomponent();
    }

    @Override
    public void seedInstance(AudioRecordService instance) {
      setService(instance);
    }

    public AudioRecordServiceSubcomponent createSubcomponent() {
      if (service == null) {
        throw new IllegalStateException(AudioRecordService.class.getCanonicalName() + " must be set");
      }
      return new AudioRecordServiceSubcomponentImpl(this);
    }

    public void setService(AudioRecordService service) {
      this.service = Preconditions.checkNotNull(service);
    }
  }

  /**
   * Static because it runs before any component exists. It collects the module and the Application
   * and hands itself to the component constructor, which reads both fields.
   */
  private static final class AppComponentBuilder implements AppComponentBuilderContract {
    private AppModule contextModule;

    private Application application;

    @Override
    public AppComponentBuilderContract application(Application application) {
      return setApplication(application);
    }

    /**
     * A missing AppModule is replaced by a new one, but a missing Application is an error: with
     * nothing set, build throws IllegalStateException.
     */
    @Override
    public AppComponent build() {
      if (contextModule == null) {
        this.contextModule = new AppModule();
      }
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Returns this so that calls can chain. A null application throws NullPointerException here
     * rather than at build time.
     */
    public AppComponentBuilder setApplication(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * Per-MainActivity graph: it holds the activity and its Context, and it dispatches
   * RecordFragment injection to a fresh fragment subcomponent built inside it.
   */
  private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    private Provider<MainActivity> activityProvider;

    /**
     * Hides the component's application context, so code in the nested fragment classes that
     * refers to contextProvider gets this activity's context.
     */
    private Provider<Context> contextProvider;

    private Provider<RecorderFragmentModule.RecorderFragmentSubcomponent.RecorderFragmentSubcomponentBuilder> fragmentBuilderProvider;

    private MainActivitySubcomponentImpl(DaggerAppComponent.MainActivitySubcomponentBuilder builder) {

      initialize(builder);

    }

    /**
     * Only RecordFragment is registered, so any other fragment class hosted by this activity
     * cannot be injected through this dispatcher.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorMap() {
      return Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>singletonMap(RecordFragment.class, (Provider) fragmentBuilderProvider);
    }

    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final DaggerAppComponent.MainActivitySubcomponentBuilder builder) {

      this.fragmentBuilderProvider = new Provider<RecorderFragmentModule.RecorderFragmentSubcomponent.RecorderFragmentSubcomponentBuilder>() {
        @Override
        public RecorderFragmentModule.RecorderFragmentSubcomponent.RecorderFragmentSubcomponentBuilder get() {
          return new MainFragmentSubcomponentBuilder();
        }
      };
      // activityProvider must be assigned before the context factory is created, because the
      // factory captures it. DoubleCheck then keeps a single context for this activity's graph.
      this.activityProvider = InstanceFactory.create(builder.activity);
      this.contextProvider = DoubleCheck.provider(MainActivityContextFactory.create(builder.mainContextModule, activityProvider));

    }

    @Override
    public void inject(MainActivity activity) {
      injectActivityMembers(activity);
    }

    /**
     * Gives MainActivity a dispatcher built from a new map each time inject runs.
     */
    private MainActivity injectActivityMembers(MainActivity instance) {
      MainActivityMembersInjector.injectFragmentInjector(instance, fragmentInjector());
      return instance;
    }

    /**
     * Fragment-level builder nested inside the activity subcomponent, so the fragment graph it
     * builds can read that activity's contextProvider.
     */
    private final class MainFragmentSubcomponentBuilder extends RecorderFragmentModule.RecorderFragmentSubcomponent.RecorderFragmentSubcomponentBuilder {
      private RecorderModule recorderModule;

      private RecordFragment fragment;

      @Override
      public AndroidInjector<RecordFragment> build() {
        return createSubcomponent();
      }

      @Override
      public void seedInstance(RecordFragment instance) {
        setFragment(instance);
      }

      /**
       * A default RecorderModule is supplied when none was set. A fragment that was never seeded
       * throws IllegalStateException.
       */
      public RecorderFragmentSubcomponent createSubcomponent() {
        if (recorderModule == null) {
          this.recorderModule = new RecorderModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(RecordFragment.class.getCanonicalName() + " must be set");
        }
        return new MainFragmentSubcomponentImpl(this);
      }

      public void setFragment(RecordFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Per-RecordFragment graph. Its providers are built once in initialize and reused each time
     * inject runs.
     */
    private final class MainFragmentSubcomponentImpl implements RecorderFragmentSubcomponent {
      private Provider<CompositeDisposable> disposableProvider;

      private Provider<Recorder<RecordingListener>> recorderProvider;

      private RecordPresenterFactory<RecordingListener> recordPresenterFactoryProvider;

      private MainFragmentSubcomponentImpl(MainFragmentSubcomponentBuilder builder) {

        initialize(builder);

      }

      private void initialize(final MainFragmentSubcomponentBuilder builder) {

        // Order matters: the presenter factory captures disposableProvider and the activity
        // contextProvider, and RecorderFactory captures the presenter factory, so each must exist
        // before the next is created. DoubleCheck gives one CompositeDisposable and one Recorder
        // per fragment subcomponent; the presenter factory itself is not wrapped.
        this.disposableProvider = DoubleCheck.provider(RecorderDisposableFactory.create(builder.recorderModule));
        this.recordPresenterFactoryProvider = RecordPresenterFactory.create(disposableProvider, contextProvider);
        this.recorderProvider = DoubleCheck.provider(RecorderFactory.create(builder.recorderModule, recordPresenterFactoryProvider));

      }

      @Override
      public void inject(RecordFragment fragment) {
        injectFragmentMembers(fragment);
      }

      /**
       * Context and presenter come from cached providers, so injecting twice through the same
       * subcomponent hands over the same activity context and the same Recorder.
       */
      private RecordFragment injectFragmentMembers(RecordFragment instance) {
        RecordFragmentMembersInjector.injectContext(instance, contextProvider.get());
        RecordFragmentMembersInjector.injectPresenter(instance, recorderProvider.get());
        return instance;
      }
    }
  }

  /**
   * Per-PlayListActivity graph built like the main one, but its fragment dispatcher knows only
   * PlayListFragment, and its fragment graph also reads the component-wide repository.
   */
  private final class PlayListActivitySubcomponentImpl implements PlayListActivitySubcomponent {
    private Provider<PlayListActivity> activityProvider;

    /**
     * Hides the application context, so the nested fragment classes get the playlist activity as
     * their context.
     */
    private Provider<Context> contextProvider;

    private Provider<PlayListFragmentModule.PlayListFragmentSubcomponent.PlayListFragmentSubcomponentBuilder> fragmentBuilderProvider;

    private PlayListActivitySubcomponentImpl(DaggerAppComponent.PlayListActivitySubcomponentBuilder builder) {

      initialize(builder);

    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorMap() {
      return Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>singletonMap(PlayListFragment.class, (Provider) fragmentBuilderProvider);
    }

    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final DaggerAppComponent.PlayListActivitySubcomponentBuilder builder) {

      this.fragmentBuilderProvider = new Provider<PlayListFragmentModule.PlayListFragmentSubcomponent.PlayListFragmentSubcomponentBuilder>() {
        @Override
        public PlayListFragmentModule.PlayListFragmentSubcomponent.PlayListFragmentSubcomponentBuilder get() {
          return new PlayListFragmentSubcomponentBuilder();
        }
      };
      // activityProvider must exist before PlayListContextFactory captures it. DoubleCheck keeps
      // one context per activity graph.
      this.activityProvider = InstanceFactory.create(builder.activity);
      this.contextProvider = DoubleCheck.provider(PlayListContextFactory.create(builder.playListContextModule, activityProvider));

    }

    @Override
    public void inject(PlayListActivity activity) {
      injectActivityMembers(activity);
    }

    private PlayListActivity injectActivityMembers(PlayListActivity instance) {
      PlayListActivityMembersInjector.injectFragmentInjector(instance, fragmentInjector());
      return instance;
    }

    /**
     * Builder for the playlist fragment. PresenterModule is created on demand, and the fragment
     * must be seeded before build.
     */
    private final class PlayListFragmentSubcomponentBuilder extends PlayListFragmentModule.PlayListFragmentSubcomponent.PlayListFragmentSubcomponentBuilder {
      private PresenterModule presenterModule;

      private PlayListFragment fragment;

      @Override
      public AndroidInjector<PlayListFragment> build() {
        return createSubcomponent();
      }

      @Override
      public void seedInstance(PlayListFragment instance) {
        setFragment(instance);
      }

      public PlayListFragmentSubcomponent createSubcomponent() {
        if (presenterModule == null) {
          this.presenterModule = new PresenterModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(PlayListFragment.class.getCanonicalName() + " must be set");
        }
        return new PlayListFragmentSubcomponentImpl(this);
      }

      public void setFragment(PlayListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Per-PlayListFragment graph whose playback presenter is built from a shared disposable and
     * the app-wide repository.
     */
    private final class PlayListFragmentSubcomponentImpl implements PlayListFragmentSubcomponent {
      private Provider<CompositeDisposable> disposableProvider;

      private Provider<PlaybackView<PlaybackItem>> presenterProvider;

      private PlaybackPresenterFactory playbackPresenterFactoryProvider;

      private PlayListFragmentSubcomponentImpl(PlayListActivitySubcomponentImpl.PlayListFragmentSubcomponentBuilder builder) {

        initialize(builder);

      }

      /**
       * Builds a new PlayListPresenter on every call from the activity context and the cached
       * playback view, so each call yields a distinct PlayListPresenter around the same
       * PlaybackView.
       */
      private PlayListPresenter createPresenter() {
        return new PlayListPresenter(contextProvider.get(), presenterProvider.get());
      }

      private void initialize(final PlayListActivitySubcomponentImpl.PlayListFragmentSubcomponentBuilder builder) {

        // Order matters: PlaybackPresenterFactory captures disposableProvider and appDaoProvider,
        // and PresenterFactory captures that factory. DoubleCheck on presenterProvider gives one
        // PlaybackView per fragment graph, and PresenterModule.providePresenter just returns the
        // source it is given.
        this.disposableProvider = DoubleCheck.provider(CompositeDisposableFactory.create(builder.presenterModule));
        this.playbackPresenterFactoryProvider = PlaybackPresenterFactory.create(disposableProvider, appDaoProvider);
        this.presenterProvider = DoubleCheck.provider(PresenterFactory.create(builder.presenterModule, playbackPresenterFactoryProvider));

      }

      @Override
      public void inject(PlayListFragment fragment) {
        injectFragmentMembers(fragment);
      }

      /**
       * Both fields end up referring to the same PlaybackView instance because presenterProvider
       * is cached: the PlayListPresenter holds it, and the fragment also receives it directly.
       */
      private PlayListFragment injectFragmentMembers(PlayListFragment instance) {
        PlayListFragmentMembersInjector.injectPresenter(instance, createPresenter());
        PlayListFragmentMembersInjector.injectPlaybackView(instance, presenterProvider.get());
        return instance;
      }
    }
  }

  private final class SettingsActivitySubcomponentImpl implements SettingsActivitySubcomponent {
    /**
     * The builder argument is not read, so the seeded activity is not kept anywhere.
     */
    private SettingsActivitySubcomponentImpl(DaggerAppComponent.SettingsActivitySubcomponentBuilder builder) {
    }

    // SettingsActivity has no members to inject.
    @Override
    public void inject(SettingsActivity activity) {
    }
  }

  /**
   * Service graph that caches nothing of its own: every injection calls
   * RecordingRepository_Factory and AudioRecorder_Factory again, while the repository underneath
   * comes from the shared appDaoProvider.
   */
  private final class AudioRecordServiceSubcomponentImpl implements AudioRecordServiceSubcomponent {
    private AudioRecordServiceSubcomponentImpl(DaggerAppComponent.AudioRecordServiceSubcomponentBuilder builder) {
    }

    /**
     * Combines the component-wide repository with RecordingRepository_Factory to obtain the
     * RecordingCallbacks that the recorder is built from.
     */
    private RecordingCallbacks recordingRepository() {
      return RecordingRepository_Factory.provideInstance(appDaoProvider.get());
    }

    private AudioRecorder audioRecorder() {
      return AudioRecorder_Factory.provideInstance(recordingRepository());
    }

    @Override
    public void inject(AudioRecordService service) {
      injectAudioRecordService(service);
    }

    /**
     * Sets the recorder and a newly constructed AudioVisualizer. A second inject call sets both
     * again, with another new AudioVisualizer.
     */
    private AudioRecordService injectAudioRecordService(AudioRecordService instance) {
      AudioRecordService_MembersInjector.injectRecorder(instance, audioRecorder());
      AudioRecordService_MembersInjector.injectVisualizer(instance, new AudioVisualizer());
      return instance;
    }
  }
}
