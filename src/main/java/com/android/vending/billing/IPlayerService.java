/*
 * Carries calls to the audio player between a client and the player service through a binder, so
 * the same interface works in-process and across processes. A client turns the binder it receives
 * into an IPlayerService with Stub.asInterface, which returns the implementation itself when it
 * lives in the caller's process and a Proxy otherwise. Each Proxy method writes the interface
 * token and its arguments into a Parcel and sends them under that method's transaction code.
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the
 * implementation. It then writes a no-exception status and any result, which the Proxy reads back
 * in that order. Both sides depend on the shared TRANSACTION_ codes and on matching write and read
 * order.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of PlayerService (live radio, book sections and event audio), bound by the live player and
 * the event screens. Written in the form the aidl tool generates: Stub is the service side, Proxy the
 * client side when the service runs in another process.
 */
public interface IPlayerService extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IPlayerService {
        /**
         * Both sides use this token: the Proxy writes it first into every call and onTransact
         * checks it. It is also the key under which the Stub registers itself for local lookup, so
         * changing it on only one side makes every call fail the check.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IPlayerService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in the
            // same process hand back the Stub itself instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPlayerService interface, generating a proxy if needed.
         */
        public static IPlayerService asInterface(IBinder obj) {
            // A null binder gives a null result rather than a Proxy around nothing, so callers
            // must check the returned value before calling through it.
            if (obj == null) {
                return null;
            }
            // Finds an object in this process only when it attached itself under the same
            // descriptor; for a binder from another process this yields null and the Proxy path is
            // taken.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPlayerService) {
                // In-process, calls go straight to the implementation as plain Java calls, with no
                // parceling and no transaction codes involved.
                return (IPlayerService) iin;
            }
            // Every method of the returned Proxy crosses the binder and blocks until the service
            // answers.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the object handed to clients and the
            // implementation are the same instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The code picks the method; each case checks the token, reads arguments in the order
            // the matching Proxy method wrote them, calls the implementation, then writes the
            // status followed by any result.
            switch (code) {
                // This system query only asks for the descriptor, so it is answered without
                // reading a token from data.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_clearSections: {
                    // Reads the token the Proxy wrote first and throws when it differs from
                    // DESCRIPTOR, so a caller built against another interface cannot reach
                    // clearSections.
                    data.enforceInterface(DESCRIPTOR);
                    this.clearSections();
                    // The status must come before any result, because the Proxy calls
                    // readException before it reads anything else from the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playSection: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads follow the Proxy's write order exactly: sectionIndex, then
                    // sectionId, then the paid flag; swapping two reads would silently mix up the
                    // two ints.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value
                    // reads back as true.
                    boolean _arg2 = (0 != data.readInt());
                    this.playSection(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSectionCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result is taken from the implementation before anything is written, so
                    // the reply holds the status and then one int.
                    int _result = this.getSectionCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_reloadBook: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reloadBook();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startPlayback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.startPlayback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumePlayback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resumePlayback();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads back exactly what the Proxy's writeString wrote, including null.
                    String _arg0 = data.readString();
                    this.playUrl(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentLivePosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentLivePosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The position is passed through unchanged; the Stub does no range check, so
                    // any int reaches the implementation.
                    int _arg0 = data.readInt();
                    this.seekTo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null title from the implementation is written as null and arrives as null
                    // on the Proxy side.
                    String _result = this.getCurrentTitle();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_playSectionAt: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three ints in the Proxy's order: chapterIndex, seekPosition, bookId.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.playSectionAt(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_next: {
                    data.enforceInterface(DESCRIPTOR);
                    this.next();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSeekPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getSeekPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // The boolean result is encoded as 1 or 0, matching the nonzero test in
                    // Proxy.isPlaying.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_previous: {
                    data.enforceInterface(DESCRIPTOR);
                    this.previous();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playLive: {
                    data.enforceInterface(DESCRIPTOR);
                    this.playLive();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSectionIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getSectionIndex();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_playSecondSection: {
                    data.enforceInterface(DESCRIPTOR);
                    this.playSecondSection();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed above, including any sent by a client with a longer interface, fall
            // back to Binder's own handling instead of reaching the implementation.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPlayerService {
            /**
             * The remote binder this Proxy forwards to; the Proxy does not create it, and each
             * call goes through it synchronously.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than the Proxy, so callers comparing or
                // watching binders see the service's object.
                return mRemote;
            }

            /**
             * Not part of IPlayerService; it returns the same token every call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void clearSections() throws RemoteException {
                // Parcels come from a shared pool, so the finally block must recycle both, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because enforceInterface in onTransact reads it before
                    // any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 means an ordinary two-way call: the thread waits until the service
                    // has run clearSections and replied.
                    mRemote.transact(Stub.TRANSACTION_clearSections, _data, _reply, 0);
                    // Rethrows on this side an exception the service wrote into the reply; when
                    // the reply holds the no-exception status it returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playSection(int sectionIndex, int sectionId, boolean hasPayed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sectionIndex);
                    _data.writeInt(sectionId);
                    // The flag is sent as 1 or 0 because the Stub rebuilds it with a nonzero test.
                    _data.writeInt(hasPayed ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_playSection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSectionCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Declared outside the try so the value survives recycling of the reply; it is
                // read before the finally block runs.
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSectionCount, _data, _reply, 0);
                    _reply.readException();
                    // The count is read only after the status, since the reply holds the status
                    // first.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void reloadBook() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reloadBook, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startPlayback(int seconds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a plain int; the Stub reads it with readInt in the same position.
                    _data.writeInt(seconds);
                    mRemote.transact(Stub.TRANSACTION_startPlayback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resumePlayback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resumePlayback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playUrl(String downloadUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and the Stub's readString then yields null, so a
                    // null URL reaches the implementation as null.
                    _data.writeString(downloadUrl);
                    mRemote.transact(Stub.TRANSACTION_playUrl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurrentLivePosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentLivePosition, _data, _reply, 0);
                    _reply.readException();
                    // Like the other getters, the int is read from the reply after the status has
                    // been checked.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The position is written unchanged; no bounds are checked on either side of
                    // the call.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getCurrentTitle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentTitle, _data, _reply, 0);
                    _reply.readException();
                    // May be null when the service returned null for the title.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void playSectionAt(int chapterIndex, int seekPosition, int bookId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order chapterIndex, seekPosition, bookId must match the reads in
                    // onTransact; reordering only one side swaps values without any error.
                    _data.writeInt(chapterIndex);
                    _data.writeInt(seekPosition);
                    _data.writeInt(bookId);
                    mRemote.transact(Stub.TRANSACTION_playSectionAt, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void next() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_next, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSeekPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSeekPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1 or 0 written by the Stub; any nonzero int counts as playing.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void previous() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_previous, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playLive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_playLive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
                    _reply.readException();
                    // A plain int passed back unchanged; the Stub applies no scaling or checks.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getSectionIndex() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSectionIndex, _data, _reply, 0);
                    _reply.readException();
                    // Passed back as written by the Stub, with no range check on this side.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void playSecondSection() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like every void call here, the reply carries only the status, which
                    // readException checks.
                    mRemote.transact(Stub.TRANSACTION_playSecondSection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order, and both Stub and
         * Proxy use these constants. Inserting or reordering a method shifts every later code, so
         * a peer built from the older list would run the wrong method. For example,
         * FIRST_CALL_TRANSACTION is 1, so clearSections travels as 1 and playUrl (+6) as 7.
         */
        static final int TRANSACTION_clearSections = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_playSection = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSectionCount = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_reloadBook = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_startPlayback = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_resumePlayback = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_playUrl = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getCurrentLivePosition = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_seekTo = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getCurrentTitle = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_playSectionAt = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_next = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getSeekPosition = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_previous = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_playLive = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getDuration = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getSectionIndex = (IBinder.FIRST_CALL_TRANSACTION + 18);
        /**
         * The last offset, +19, gives twenty codes, one for each method of the interface; a new
         * method must take the next offset, +20, to leave the existing codes unchanged.
         */
        static final int TRANSACTION_playSecondSection = (IBinder.FIRST_CALL_TRANSACTION + 19);
    }

    /** Empties the section list of the current book. */
    void clearSections() throws RemoteException;

    /** Plays a downloaded section from its local file. */
    void playSection(int sectionIndex, int sectionId, boolean hasPayed) throws RemoteException;

    /** Number of sections of the current book. */
    int getSectionCount() throws RemoteException;

    /** Loads the current book again and sends its section list. */
    void reloadBook() throws RemoteException;

    /** Starts the player at the given second. */
    void startPlayback(int seconds) throws RemoteException;

    /** Continues where the player paused. */
    void resumePlayback() throws RemoteException;

    /** Plays a single audio URL (event audio). */
    void playUrl(String downloadUrl) throws RemoteException;

    /** Index of the live program now on air. */
    int getCurrentLivePosition() throws RemoteException;

    /** Moves the player to a position in milliseconds. */
    void seekTo(int position) throws RemoteException;

    /** Title of the section being played. */
    String getCurrentTitle() throws RemoteException;

    /** Plays a section of a book from a position in seconds. */
    void playSectionAt(int chapterIndex, int seekPosition, int bookId) throws RemoteException;

    /** Plays the next section. */
    void next() throws RemoteException;

    /** Player position in milliseconds. */
    int getSeekPosition() throws RemoteException;

    /** Whether the player is playing. */
    boolean isPlaying() throws RemoteException;

    /** Pauses the player. */
    void pause() throws RemoteException;

    /** Plays the previous section. */
    void previous() throws RemoteException;

    /** Starts the live stream. */
    void playLive() throws RemoteException;

    /** Length of the current audio in milliseconds. */
    int getDuration() throws RemoteException;

    /** Index of the section being played. */
    int getSectionIndex() throws RemoteException;

    /** Sends the current play state again to a screen that comes back to the player. */
    void playSecondSection() throws RemoteException;
}
