package unnamed;

import com.galdadex.telemetry.net.VideoReportDto;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class EventHandler implements FlowCollector {
    /**
     * Stateless shared instance.
     */
    public static final EventHandler instance = new EventHandler();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        VideoReportDto event = (VideoReportDto) obj;
        // Publishes the camera side's report app-wide for the next upload. Returns at once, without suspending.
        MutableStateFlow<VideoReportDto> flow = AppContainer.videoReport;
        flow.setValue(event);
        return Unit.INSTANCE;
    }
}
