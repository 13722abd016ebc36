package unnamed;

import com.evtavan.marennes.pilot.WatchService;

/**
 * Écouteur de la requête montre : succès ou échec, la mise à jour est finie et le service s'arrête.
 */
public final class rp implements ih, hh {
    public final WatchService service;

    public rp(WatchService service) { this.service = service; }

    @Override public void onSuccess(Object result) { service.stopSelf(); }

    @Override public void onFailure(Exception e) { service.stopSelf(); }
}
