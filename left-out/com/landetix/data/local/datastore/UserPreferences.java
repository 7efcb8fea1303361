/*
 * Declares the contract for user preference storage. Each value is exposed as a Stream to observe.
 * Each write or clear takes a Completion and returns Object, the shape of a suspending call whose
 * result arrives through that Completion.
 */
package com.landetix.data.local.datastore;

import flow.Stream;

import device.DeviceInfo;

import java.util.List;

import base.VoidResult;

import callbacks.Completion;

/**
 * Access to the user preferences: session, enrollment, authorized branches
 * and device info.
 */
public interface UserPreferences {

    /**
     * Stream of device enrollment state.
     */
    Stream isEnrolled();

    /**
     * Writes the flag that isEnrolled streams.
     */
    Object setEnrolled(boolean value, Completion<? super VoidResult> completion);

    /**
     * Stream indicating whether the device is operational.
     */
    Stream isOperational();

    /**
     * Writes the flag that isOperational streams.
     */
    Object setOperational(boolean value, Completion<? super VoidResult> completion);

    /**
     * Stream of the stored authentication token.
     */
    Stream getAuthToken();

    /**
     * Stream of the currently active RUT.
     */
    Stream getActiveRut();

    /**
     * Stream of the user name.
     */
    Stream getUserName();

    // ── Session management ─────────────────────────────────────────────────

    Object saveSession(String authToken, String activeRut, Completion<? super VoidResult> completion);

    /**
     * Counterpart to saveSession, which stores the token and the active RUT together.
     */
    Object clearSession(Completion<? super VoidResult> completion);

    /**
     * Takes no timestamp argument, so the implementation chooses the value that getLastSyncAt
     * later reports.
     */
    Object updateLastSyncAt(Completion<? super VoidResult> completion);

    Stream getLastSyncAt();

    // ── Login ─────────────────────────────────────────────────────────────

    Stream getLastLoginAt();

    Stream getLastRut();

    Stream getLoginMode();

    // ── Session / auth ────────────────────────────────────────────────────

    Stream getSessionId();

    Stream isLogged();

    Stream getAuthProtocolVersion();

    /**
     * Pairs with getAuthProtocolVersion and stores the version as an int.
     */
    Object setAuthProtocolVersion(int version, Completion<? super VoidResult> completion);

    // ── Authorized branches ───────────────────────────────────────────────

    /**
     * Stream of authorized branch IDs.
     */
    Stream getAuthorizedBranchIds();

    /**
     * Writes the branch list that is not keyed by user; the RUT-keyed variants below handle
     * per-user lists.
     */
    Object saveAuthorizedBranchIds(List<Integer> branchIds, Completion<? super VoidResult> completion);

    Object clearAuthorizedBranchIds(Completion<? super VoidResult> completion);

    /**
     * Stream of authorized branch IDs for a specific user.
     * @param rut The user RUT.
     */
    Stream getAuthorizedBranchIds(String rut);

    /**
     * Per-user counterpart of saveAuthorizedBranchIds, keyed by the given RUT.
     */
    Object saveAuthorizedBranchIdsForUser(String rut, List<Integer> branchIds, Completion<? super VoidResult> completion);

    Object clearAuthorizedBranchIdsForUser(String rut, Completion<? super VoidResult> completion);

    Stream isEnrolledState();

    // ── Device info ───────────────────────────────────────────────────────

    Object saveDeviceInfo(String deviceId, String brand, String model, String osVersion, Completion<? super VoidResult> completion);

    /**
     * Unlike the other getters, this returns no Stream: the DeviceInfo is delivered once through
     * the Completion.
     */
    Object getDeviceInfo(Completion<? super DeviceInfo> completion);
}
