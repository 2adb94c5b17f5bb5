/*
 * Fills the storageManager and videoRepository fields of an already constructed
 * ShareReceiverActivity. injectMembers reads each provider once and passes the values to the
 * static setters, which assign the fields directly. Both fields stay unset until this runs.
 */
package ru.cyrera.vibeplayer.ui.share;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.cyrera.vibeplayer.data.repository.VideoRepository;
import ru.cyrera.vibeplayer.data.storage.InternalStorageManager;

public final class ShareReceiverActivity_MembersInjector implements MembersInjector<ShareReceiverActivity> {
  private final Provider<InternalStorageManager> storageManagerProvider;

  private final Provider<VideoRepository> videoRepositoryProvider;

  public ShareReceiverActivity_MembersInjector(
      Provider<InternalStorageManager> storageManagerProvider,
      Provider<VideoRepository> videoRepositoryProvider) {
    this.storageManagerProvider = storageManagerProvider;
    this.videoRepositoryProvider = videoRepositoryProvider;
  }

  public static MembersInjector<ShareReceiverActivity> create(
      Provider<InternalStorageManager> storageManagerProvider,
      Provider<VideoRepository> videoRepositoryProvider) {
    return new ShareReceiverActivity_MembersInjector(storageManagerProvider, videoRepositoryProvider);
  }

  @Override
  public void injectMembers(ShareReceiverActivity instance) {
    // The storage manager is set before the video repository. The two writes are independent, so
    // the order only decides which provider is queried first.
    injectStorageManager(instance, storageManagerProvider.get());
    injectVideoRepository(instance, videoRepositoryProvider.get());
  }

  /**
   * This setter is static, so generated code can set the field without building an injector. It
   * writes the field directly, so that field must stay visible to this package.
   */
  public static void injectStorageManager(ShareReceiverActivity instance,
      InternalStorageManager storageManager) {
    instance.storageManager = storageManager;
  }

  public static void injectVideoRepository(ShareReceiverActivity instance,
      VideoRepository videoRepository) {
    instance.videoRepository = videoRepository;
  }
}
