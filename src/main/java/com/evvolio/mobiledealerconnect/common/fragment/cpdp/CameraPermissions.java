/*
 * Gates the questionnaire fragment's camera behind the runtime permission listed in
 * cameraPermissions. requestCamera starts the camera at once when that permission is held, shows
 * the fragment's rationale first when the platform says one is due, and otherwise asks the system
 * directly. The fragment must forward its permission result to onPermissionResult, where a full
 * grant under request code 0 starts the camera.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.Manifest;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class CameraPermissions {

    private static final String[] cameraPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestCamera(AbstractQuestionnaireFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), cameraPermissions)) {
            fragment.startCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, cameraPermissions)) {
            fragment.showRationaleForCamera(new CameraPermissionCallback(fragment));
        } else {
            // Request code 0 must match the check in onPermissionResult, or a grant would never
            // start the camera.
            fragment.requestPermissions(cameraPermissions, 0);
        }
    }

    static void onPermissionResult(AbstractQuestionnaireFragment fragment, int requestCode, int[] grantResults) {
        if (requestCode == 0 && PermissionUtils.verifyPermissions(grantResults)) {
            fragment.startCamera();
        }
    }

    private static final class CameraPermissionCallback implements PermissionRequest {
        private final WeakReference<AbstractQuestionnaireFragment> fragmentRef;

        private CameraPermissionCallback(AbstractQuestionnaireFragment fragment) {
            // Held weakly so a rationale left pending does not keep a destroyed fragment alive;
            // proceed then finds null and returns.
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            AbstractQuestionnaireFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.requestPermissions(cameraPermissions, 0);
        }

        @Override
        public void cancel() {
        }
    }
}
